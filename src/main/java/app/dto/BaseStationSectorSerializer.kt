/*
 * Reads and writes BaseStationSector as a four-element structure: rfcn, sectorId and
 * signalStrength as Int, and lastSeen as Long. The descriptor fixes the element names and indices
 * 0 to 3. childSerializers, deserialize and serialize all follow that same order, so reordering or
 * adding an element means changing every one of them together. Decoding accepts elements in any
 * order, rejects unknown indices and fails on any missing element.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object BaseStationSectorSerializer : GeneratedSerializer<BaseStationSector> {
    /**
     * Each element is added with isOptional false, which is what makes deserialize demand all
     * four.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.solnovia.dto.BaseStationSector", this, 4).apply {
        addElement("rfcn", false)
        addElement("sectorId", false)
        addElement("signalStrength", false)
        addElement("lastSeen", false)
    }
    
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(), 
        Int.serializer(), 
        Int.serializer(), 
        Long.serializer())

    @OptIn(InternalSerializationApi::class)
    override fun deserialize(decoder: Decoder): BaseStationSector {
        val input = decoder.beginStructure(descriptor)
        // Locals start at 0, so a missing field would otherwise read as zero; bitMask0 records
        // which indices were actually seen, with bit n for index n.
        var local0: Int = 0
        var bitMask0: Int = 0
        var local1: Int = 0
        var local2: Int = 0
        var local3: Long = 0L
        var done = true
        while (done) {
            // decodeElementIndex may return indices in any order; the loop runs while done is true
            // and stops once the decoder reports DECODE_DONE.
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = false
                0 -> {
                    local0 = input.decodeIntElement(descriptor, i)
                    bitMask0 = bitMask0 or 0x1
                }
                1 -> {
                    local1 = input.decodeIntElement(descriptor, i)
                    bitMask0 = bitMask0 or 0x2
                }
                2 -> {
                    local2 = input.decodeIntElement(descriptor, i)
                    bitMask0 = bitMask0 or 0x4
                }
                3 -> {
                    local3 = input.decodeLongElement(descriptor, i)
                    bitMask0 = bitMask0 or 0x8
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        // every element is required
        if ((bitMask0 and 0xf) != 0xf) {
            // Example: input lacking lastSeen leaves bitMask0 at 0x7, which differs from 0xf, so a
            // missing-field error is raised naming the absent element.
            throwMissingFieldException(bitMask0, 0xf, descriptor)
        }
        return BaseStationSector(
            rfcn = local0,
            sectorId = local1,
            signalStrength = local2,
            lastSeen = local3
        )
    }

    @OptIn(InternalSerializationApi::class)
    override fun serialize(encoder: Encoder, value: BaseStationSector) {
        // Elements are always written in index order, including zero values.
        val output = encoder.beginStructure(descriptor)
        output.encodeIntElement(descriptor, 0, value.rfcn)
        output.encodeIntElement(descriptor, 1, value.sectorId)
        output.encodeIntElement(descriptor, 2, value.signalStrength)
        output.encodeLongElement(descriptor, 3, value.lastSeen)
        output.endStructure(descriptor)
    }
}
