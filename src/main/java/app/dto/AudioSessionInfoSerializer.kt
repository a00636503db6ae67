@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * mode and category are nullable but required, so their keys must be present even when the value
 * is null. inputs and outputs are optional and default to empty lists.
 */
object AudioSessionInfoSerializer : GeneratedSerializer<AudioSessionInfo> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.AudioSessionInfo", this, 4).apply {
            addElement("mode", false)
            addElement("category", false)
            addElement("inputs", true)
            addElement("outputs", true)
        }

    /**
     * lazySerializers entries 2 and 3 must stay paired with elements 2 and 3.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            AudioSessionInfo.lazySerializers[2].value,
            AudioSessionInfo.lazySerializers[3].value,
        )

    override fun deserialize(decoder: Decoder): AudioSessionInfo {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        // Bit i is set when element i is read. Only bits 0x1 and 0x2 are checked.
        var seen = 0
        var mode: String? = null
        var category: String? = null
        var inputs: List<String>? = null
        var outputs: List<String>? = null

        while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    mode = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer, mode)
                    seen = seen or 0x1
                }
                1 -> {
                    category = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, category)
                    seen = seen or 0x2
                }
                2 -> {
                    inputs = composite.decodeSerializableElement(descriptor, 2, AudioSessionInfo.lazySerializers[2].value, inputs)
                    seen = seen or 0x4
                }
                3 -> {
                    outputs = composite.decodeSerializableElement(descriptor, 3, AudioSessionInfo.lazySerializers[3].value, outputs)
                    seen = seen or 0x8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // mode and category are required, inputs and outputs default to empty lists
        if ((seen and 0x3) != 0x3) {
            // For example, seen = 0x5 (mode and inputs) fails because the category bit 0x2 is
            // clear.
            throwMissingFieldException(seen, 0x3, descriptor)
        }
        // Absent lists become emptyList(), matching what serialize leaves out.
        return AudioSessionInfo(
            mode,
            category,
            inputs ?: emptyList(),
            outputs ?: emptyList(),
        )
    }

    override fun serialize(encoder: Encoder, value: AudioSessionInfo) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // Both are always written, even when null, so re-decoding passes the required check.
        composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.mode)
        composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.category)
        // An empty list is skipped unless defaults are encoded. Decoding restores it as empty, so
        // a round trip yields an equal value.
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.inputs != emptyList<String>()) {
            composite.encodeSerializableElement(descriptor, 2, AudioSessionInfo.lazySerializers[2].value, value.inputs)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.outputs != emptyList<String>()) {
            composite.encodeSerializableElement(descriptor, 3, AudioSessionInfo.lazySerializers[3].value, value.outputs)
        }
        composite.endStructure(descriptor)
    }
}
