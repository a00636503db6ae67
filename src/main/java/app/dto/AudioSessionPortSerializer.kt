/*
 * Reads and writes AudioSessionPort as a structure of two nullable string elements, "type" at
 * index 0 and "source" at index 1. The descriptor built in init fixes the element names and
 * indices that deserialize and serialize both use, and childSerializers reports a nullable string
 * serializer for each element. Decoding loops over element indices until the decoder returns -1,
 * so elements may arrive in any order and any element that never arrives stays null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AudioSessionPortSerializer : GeneratedSerializer<AudioSessionPort> {
    override val descriptor: PluginGeneratedSerialDescriptor

    init {
        // The element count of 2 must match the two addElement calls below, and their order sets
        // the indices used in every method.
        val pluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("tech.solnovia.dto.AudioSessionPort", this, 2)
        pluginGeneratedSerialDescriptor.addElement("type", false)
        pluginGeneratedSerialDescriptor.addElement("source", false)
        descriptor = pluginGeneratedSerialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = StringSerializer
        return arrayOf<KSerializer<*>>(stringSerializer.nullable, stringSerializer.nullable)
    }

    override fun deserialize(decoder: Decoder): AudioSessionPort {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        var type: String? = null
        var reading = true
        var seen = 0
        var source: String? = null
        while (reading) {
            // Any index other than -1, 0 or 1 throws UnknownFieldException, and a repeated element
            // overwrites the value read before it.
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> {
                    type = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer, type)
                    seen = seen or 1
                }
                1 -> {
                    source = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, source)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // AudioSessionPort receives both values.
        return AudioSessionPort(type, source)
    }

    override fun serialize(encoder: Encoder, value: AudioSessionPort) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        val stringSerializer = StringSerializer
        // Null values go through the encoder's nullable path rather than being skipped here, so
        // the format decides how a null element is written.
        composite.encodeNullableSerializableElement(descriptor, 0, stringSerializer, value.type)
        composite.encodeNullableSerializableElement(descriptor, 1, stringSerializer, value.source)
        composite.endStructure(descriptor)
    }
}
