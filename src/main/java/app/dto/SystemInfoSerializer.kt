/*
 * Reads and writes SystemInfo as a required platform string followed by three optional, nullable
 * version strings. Deserialize reads elements in any order into nullable locals and marks a bit
 * for each one. It throws MissingFieldException naming platform if platform never arrived.
 * Serialize always writes platform. It writes each version only when that version is non-null or
 * the encoder asks for default values, so a null version the encoder drops is read back as null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object SystemInfoSerializer : GeneratedSerializer<SystemInfo> {
    /**
     * Only platform is required. The three version elements are optional, with null as their
     * default.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.SystemInfo", this, 4).apply {
            addElement("platform", false)
            addElement("mobileVersion", true)
            addElement("jsVersion", true)
            addElement("sdkVersion", true)
        }

    /**
     * The version serializers are nullable so that an explicit null in the input is accepted.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable
    )

    override fun deserialize(decoder: Decoder): SystemInfo {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var _mask0 = 0
        var platform: String? = null
        var mobileVersion: String? = null
        var jsVersion: String? = null
        var sdkVersion: String? = null
        var loop = true
        while (loop) {
            // Elements may come in any order, and an index above 3 throws UnknownFieldException.
            // Passing the current value to decodeNullableSerializableElement gives a repeated
            // element its earlier value.
            when (val index = input.decodeElementIndex(desc)) {
                DECODE_DONE -> { loop = false }
                0 -> { platform = input.decodeStringElement(desc, 0); _mask0 = _mask0 or 0x1 }
                1 -> { mobileVersion = input.decodeNullableSerializableElement(desc, 1, String.serializer(), mobileVersion); _mask0 = _mask0 or 0x2 }
                2 -> { jsVersion = input.decodeNullableSerializableElement(desc, 2, String.serializer(), jsVersion); _mask0 = _mask0 or 0x4 }
                3 -> { sdkVersion = input.decodeNullableSerializableElement(desc, 3, String.serializer(), sdkVersion); _mask0 = _mask0 or 0x8 }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure runs before the platform check. So an input without platform is read to its
        // end before MissingFieldException is thrown with the descriptor's serial name.
        input.endStructure(desc)
        // An absent element stays null. A missing platform is reported as a missing field.
        return SystemInfo(
            platform = platform ?: throw MissingFieldException(listOf("platform"), desc.serialName),
            mobileVersion = mobileVersion,
            jsVersion = jsVersion,
            sdkVersion = sdkVersion,
        )
    }

    override fun serialize(encoder: Encoder, value: SystemInfo) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        // platform is written unconditionally. Each version after it is skipped when null, unless
        // shouldEncodeElementDefault returns true for that index.
        output.encodeStringElement(desc, 0, value.platform)
        // Example: a SystemInfo with only mobileVersion set writes platform and mobileVersion. An
        // encoder that drops defaults leaves out jsVersion and sdkVersion, and decoding gives null
        // for both.
        if (output.shouldEncodeElementDefault(desc, 1) || value.mobileVersion != null) {
            output.encodeNullableSerializableElement(desc, 1, String.serializer(), value.mobileVersion)
        }
        if (output.shouldEncodeElementDefault(desc, 2) || value.jsVersion != null) {
            output.encodeNullableSerializableElement(desc, 2, String.serializer(), value.jsVersion)
        }
        if (output.shouldEncodeElementDefault(desc, 3) || value.sdkVersion != null) {
            output.encodeNullableSerializableElement(desc, 3, String.serializer(), value.sdkVersion)
        }
        output.endStructure(desc)
    }
}
