/*
 * Reads and writes TraceRouteRequest as a four-element structure: traceRouteInfo, timestamp,
 * clientInfo and target, and all are required. Element 0 takes its serializer from
 * TraceRouteRequest.serializers[0], while elements 1 to 3 use the fixed LongSerializer,
 * ClientInfoSerializer and StringSerializer. childSerializers, deserialize and serialize must keep
 * this same index-to-serializer mapping. Decoding accepts elements in any order, records a
 * four-bit mask and throws after endStructure if any bit is missing. Encoding always writes all
 * four elements in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object TraceRouteRequestSerializer : GeneratedSerializer<TraceRouteRequest> {
    /**
     * The count 4 must equal the four addElement calls, whose order sets the indices used
     * throughout this object.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "tech.solnovia.dto.TraceRouteRequest",
        this,
        4
    ).also {
        it.addElement("traceRouteInfo", false)
        it.addElement("timestamp", false)
        it.addElement("clientInfo", false)
        it.addElement("target", false)
    }

    /**
     * Position i in this array is the serializer for descriptor element i; reordering it without
     * reordering the descriptor would pair a field with the wrong serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            TraceRouteRequest.serializers[0]!!.value as KSerializer<*>,
            LongSerializer,
            ClientInfoSerializer,
            StringSerializer
        )

    override fun deserialize(decoder: Decoder): TraceRouteRequest {
        val cDecoder: CompositeDecoder = decoder.beginStructure(descriptor)

        val serializers = TraceRouteRequest.serializers
        // Bits are 1 for traceRouteInfo, 2 for timestamp, 4 for clientInfo and 8 for target; input
        // lacking target gives seen = 7, and 7 and 0b1111 = 7, not 15, so decoding throws.
        var seen = 0
        var traceRouteInfo: List<TraceRouteInfo>? = null
        // timestamp is a primitive that starts at 0L, so its presence is known only from mask bit
        // 2, not from a null check.
        var timestamp = 0L
        var clientInfo: ClientInfo? = null
        var target: String? = null

        var loop = true
        while (loop) {
            when (val i: Int = cDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false

                0 -> {
                    traceRouteInfo = cDecoder.decodeSerializableElement(
                        descriptor,
                        0,
                        serializers[0]!!.value as DeserializationStrategy<List<TraceRouteInfo>>,
                        traceRouteInfo
                    )
                    seen = seen or 1
                }

                1 -> {
                    // The Long and String elements use the primitive decode calls rather than
                    // decodeSerializableElement.
                    timestamp = cDecoder.decodeLongElement(descriptor, 1)
                    seen = seen or 2
                }

                2 -> {
                    // The current clientInfo is passed as the previous value, so a repeated key
                    // decodes again through the same call.
                    clientInfo =
                        cDecoder.decodeSerializableElement(descriptor, 2, ClientInfoSerializer, clientInfo)
                    seen = seen or 4
                }

                3 -> {
                    target = cDecoder.decodeStringElement(descriptor, 3)
                    seen = seen or 8
                }

                else -> throw UnknownFieldException(i)
            }
        }

        cDecoder.endStructure(descriptor)

        // all four elements are required
        if ((seen and 0b1111) != 0b1111) throwMissingFieldException(seen, 0b1111, descriptor)

        // Arguments are passed by position in the order traceRouteInfo, timestamp, clientInfo,
        // target; the !! operators rely on the mask check above having passed.
        return TraceRouteRequest(traceRouteInfo!!, timestamp, clientInfo!!, target!!)
    }

    override fun serialize(encoder: Encoder, value: TraceRouteRequest) {
        val cEncoder: CompositeEncoder = encoder.beginStructure(descriptor)

        val serializers = TraceRouteRequest.serializers
        cEncoder.encodeSerializableElement(
            descriptor,
            0,
            serializers[0]!!.value as SerializationStrategy<Any?>,
            value.traceRouteInfo
        )
        // The primitive encode calls here and at index 3 pair with the primitive decode calls in
        // deserialize.
        cEncoder.encodeLongElement(descriptor, 1, value.timestamp)
        cEncoder.encodeSerializableElement(descriptor, 2, ClientInfoSerializer, value.clientInfo)
        cEncoder.encodeStringElement(descriptor, 3, value.target)

        cEncoder.endStructure(descriptor)
    }
}
