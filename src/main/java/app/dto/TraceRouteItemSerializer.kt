/*
 * Reads and writes TraceRouteItem as six elements: hop, rtt1 to rtt3, host and ipAddress, indexed
 * 0 to 5 by the descriptor. Every element is a required key, but only ipAddress must be non-null;
 * the other five may carry null. childSerializers, deserialize and serialize all follow the
 * descriptor's index order, so any change to the fields must be made in all four places.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object TraceRouteItemSerializer : GeneratedSerializer<TraceRouteItem> {
    /**
     * All six are added with isOptional false, so a key left out fails decoding even where the
     * property type is nullable.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.solnovia.dto.TraceRouteItem", this, 6).apply {
        addElement("hop", false)
        addElement("rtt1", false)
        addElement("rtt2", false)
        addElement("rtt3", false)
        addElement("host", false)
        addElement("ipAddress", false)
    }
    
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer().nullable,
        Double.serializer().nullable,
        Double.serializer().nullable,
        Double.serializer().nullable,
        String.serializer().nullable,
        String.serializer()
    )

    @OptIn(InternalSerializationApi::class)
    override fun deserialize(decoder: Decoder): TraceRouteItem {
        val input = decoder.beginStructure(descriptor)
        // bitMask0 records presence rather than value: bit n is set once element n is read,
        // whether or not it decoded to null.
        var bitMask0: Int = 0
        var local0: Int? = null
        var local1: Double? = null
        var local2: Double? = null
        var local3: Double? = null
        var local4: String? = null
        var local5: String? = null
        var done = true
        while (done) {
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = false
                0 -> {
                    // Nullable elements decode through decodeNullableSerializableElement, letting
                    // an explicit null through while still counting the key as seen.
                    local0 = input.decodeNullableSerializableElement<Int>(descriptor, i, Int.serializer(), local0)
                    bitMask0 = bitMask0 or 0x1
                }
                1 -> {
                    local1 = input.decodeNullableSerializableElement<Double>(descriptor, i, Double.serializer(), local1)
                    bitMask0 = bitMask0 or 0x2
                }
                2 -> {
                    local2 = input.decodeNullableSerializableElement<Double>(descriptor, i, Double.serializer(), local2)
                    bitMask0 = bitMask0 or 0x4
                }
                3 -> {
                    local3 = input.decodeNullableSerializableElement<Double>(descriptor, i, Double.serializer(), local3)
                    bitMask0 = bitMask0 or 0x8
                }
                4 -> {
                    local4 = input.decodeNullableSerializableElement<String>(descriptor, i, String.serializer(), local4)
                    bitMask0 = bitMask0 or 0x10
                }
                5 -> {
                    // ipAddress alone is read as a plain string, so null is not an accepted value
                    // here.
                    local5 = input.decodeStringElement(descriptor, i)
                    bitMask0 = bitMask0 or 0x20
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        // every element is required
        if ((bitMask0 and 0x3f) != 0x3f) {
            // Example: an object containing only ipAddress sets bitMask0 to 0x20; masked against
            // 0x3f it differs, so decoding throws, listing hop through host as missing.
            throwMissingFieldException(bitMask0, 0x3f, descriptor)
        }
        // local5!! is reached only when bit 0x20 is set, meaning decodeStringElement stored a
        // non-null value.
        return TraceRouteItem(
            hop = local0,
            rtt1 = local1,
            rtt2 = local2,
            rtt3 = local3,
            host = local4,
            ipAddress = local5!!
        )
    }

    @OptIn(InternalSerializationApi::class)
    override fun serialize(encoder: Encoder, value: TraceRouteItem) {
        // Nulls are written explicitly for every nullable element, so serialized output always
        // carries all six keys and decodes back through the required check.
        val output = encoder.beginStructure(descriptor)
        output.encodeNullableSerializableElement<Int>(descriptor, 0, Int.serializer(), value.hop)
        output.encodeNullableSerializableElement<Double>(descriptor, 1, Double.serializer(), value.rtt1)
        output.encodeNullableSerializableElement<Double>(descriptor, 2, Double.serializer(), value.rtt2)
        output.encodeNullableSerializableElement<Double>(descriptor, 3, Double.serializer(), value.rtt3)
        output.encodeNullableSerializableElement<String>(descriptor, 4, String.serializer(), value.host)
        output.encodeStringElement(descriptor, 5, value.ipAddress)
        output.endStructure(descriptor)
    }
}
