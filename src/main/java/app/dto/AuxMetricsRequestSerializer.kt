/*
 * Converts AuxMetricsRequest to and from a structure of four elements: types, values, timestamps
 * and clientInfo. The descriptor fixes each element's name and index, and deserialize, serialize
 * and childSerializers all refer to elements by those indices, so the order must match in all
 * three. The three lists use the lazy serializers held at indices 0 to 2 of
 * AuxMetricsRequest.serializers, while clientInfo uses ClientInfoSerializer. Deserialize reads
 * elements in any order into nullable locals and sets a bit in a mask for each. It builds the
 * request only when all four bits are set.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object AuxMetricsRequestSerializer : GeneratedSerializer<AuxMetricsRequest> {
    /**
     * Each element is added with optional set to false, so all four are required on input. The
     * order of the addElement calls gives the index used by every encode and decode call below.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.AuxMetricsRequest", this, 4).apply {
            addElement("types", false)
            addElement("values", false)
            addElement("timestamps", false)
            addElement("clientInfo", false)
        }

    /**
     * Lists the serializers in element index order. The list serializers are read from the lazy
     * holders on each call.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        AuxMetricsRequest.serializers[0].value,
        AuxMetricsRequest.serializers[1].value,
        AuxMetricsRequest.serializers[2].value,
        ClientInfoSerializer
    )

    override fun deserialize(decoder: Decoder): AuxMetricsRequest {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var _mask0 = 0
        // Each local stays null until its element is read. Passing the current value back into
        // decodeSerializableElement gives a repeated element its earlier value.
        var types: List<Any>? = null
        var values: List<Any>? = null
        var timestamps: List<Any>? = null
        var clientInfo: ClientInfo? = null
        var loop = true
        while (loop) {
            // decodeElementIndex returns element indices in whatever order the input supplies
            // them, until DECODE_DONE. An index outside 0 to 3 throws UnknownFieldException.
            when (val index = input.decodeElementIndex(desc)) {
                DECODE_DONE -> { loop = false }
                // Each element sets its own bit: types 0x1, values 0x2, timestamps 0x4 and
                // clientInfo 0x8.
                0 -> { types = input.decodeSerializableElement(desc, 0, AuxMetricsRequest.serializers[0].value as DeserializationStrategy<List<Any>>, types); _mask0 = _mask0 or 0x1 }
                1 -> { values = input.decodeSerializableElement(desc, 1, AuxMetricsRequest.serializers[1].value as DeserializationStrategy<List<Any>>, values); _mask0 = _mask0 or 0x2 }
                2 -> { timestamps = input.decodeSerializableElement(desc, 2, AuxMetricsRequest.serializers[2].value as DeserializationStrategy<List<Any>>, timestamps); _mask0 = _mask0 or 0x4 }
                3 -> { clientInfo = input.decodeSerializableElement(desc, 3, ClientInfoSerializer, clientInfo); _mask0 = _mask0 or 0x8 }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(desc)
        // The mask tells an absent element from one that was decoded: all four are required.
        if ((_mask0 and 0xf) != 0xf) throwMissingFieldException(_mask0, 0xf, desc)
        // The lists are decoded as List<Any> and cast to their element types here. If timestamps
        // is absent, the mask is 0x1 or 0x2 or 0x8, which is 0xb, so the 0xf check throws first.
        // Because of that check, clientInfo!! is reached only after clientInfo was decoded.
        return AuxMetricsRequest(
            types = types as List<MetricType>,
            values = values as List<Double>,
            timestamps = timestamps as List<Long>,
            clientInfo = clientInfo!!,
        )
    }

    /**
     * Writes all four elements every time, in index order, since none is optional. The list
     * serializers are cast to SerializationStrategy<List<Any?>> so they accept the typed lists.
     */
    override fun serialize(encoder: Encoder, value: AuxMetricsRequest) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        output.encodeSerializableElement(desc, 0, AuxMetricsRequest.serializers[0].value as SerializationStrategy<List<Any?>>, value.types)
        output.encodeSerializableElement(desc, 1, AuxMetricsRequest.serializers[1].value as SerializationStrategy<List<Any?>>, value.values)
        output.encodeSerializableElement(desc, 2, AuxMetricsRequest.serializers[2].value as SerializationStrategy<List<Any?>>, value.timestamps)
        output.encodeSerializableElement(desc, 3, ClientInfoSerializer, value.clientInfo)
        output.endStructure(desc)
    }
}
