/*
 * Serializes JurisdictionAreaDictionaryResponse as two required elements: a jurisdiction area
 * list, whose serializer is read from JurisdictionAreaDictionaryResponse.serializers[0], and
 * debugInfo through DebugInfoSerializer. deserialize collects both in input order with a presence
 * bitmask and passes the mask with the possibly null values to the constructor. serialize always
 * writes both, list first.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

public object JurisdictionAreaDictionaryResponseSerializer :
        GeneratedSerializer<JurisdictionAreaDictionaryResponse> {
    /**
     * Both elements are flagged required, and their order sets indices 0 and 1.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.JurisdictionAreaDictionaryResponse",
                this, 2).also {
                    it.addElement("jurisdictionAreas", false)
                    it.addElement("debugInfo", false)
                }
    /**
     * Order must follow the descriptor: the list serializer at 0, DebugInfoSerializer at 1.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = {
        val serializers = JurisdictionAreaDictionaryResponse.serializers
        arrayOf(serializers[0].value as KSerializer<*>,
                DebugInfoSerializer)
    }()
    public override fun deserialize(decoder: Decoder): JurisdictionAreaDictionaryResponse {
        val desc = descriptor
        var jurisdictionAreas: List<JurisdictionArea>? = null
        var debugInfo: DebugInfo? = null
        // Bit 1 marks jurisdictionAreas and bit 2 debugInfo, so a complete input leaves seen at 3
        // and one with only debugInfo leaves 2.
        var seen: Int = 0
        val composite = decoder.beginStructure(desc)
        val serializers = JurisdictionAreaDictionaryResponse.serializers
        var loopVar = true
        while (loopVar) {
            // Loops until the decoder returns -1; an index other than 0 or 1 raises
            // UnknownFieldException.
            val index = composite.decodeElementIndex(desc)
            when (index) {
                -1 -> loopVar = false
                0 -> {
                    jurisdictionAreas = composite.decodeSerializableElement(desc, 0,
                            serializers[0].value as DeserializationStrategy<List<JurisdictionArea>>,
                            jurisdictionAreas)
                    seen = seen or 1
                }
                1 -> {
                    debugInfo = composite.decodeSerializableElement(desc, 1,
                            DebugInfoSerializer, debugInfo)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Presence is not checked in this method; a missing element reaches the constructor as
        // null, alongside seen.
        composite.endStructure(desc)
        // seen marks the fields that were present in the input
        return JurisdictionAreaDictionaryResponse(seen, jurisdictionAreas, debugInfo)
    }
    public override fun serialize(encoder: Encoder, value: JurisdictionAreaDictionaryResponse) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        val serializers = JurisdictionAreaDictionaryResponse.serializers
        // Both elements are encoded unconditionally, with no shouldEncodeElementDefault check, so
        // a format never omits them.
        composite.encodeSerializableElement(desc, 0,
        serializers[0].value as SerializationStrategy<List<JurisdictionArea>>,
                value.jurisdictionAreas)
        composite.encodeSerializableElement(desc, 1, DebugInfoSerializer,
                value.debugInfo)
        composite.endStructure(desc)
    }
}
