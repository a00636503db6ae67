/*
 * Reads and writes JurisdictionAreaRequest as clientInfo through ClientInfoSerializer and a GPS
 * item list whose serializer comes from JurisdictionAreaRequest.serializers[1]. deserialize
 * gathers both elements in input order, then builds the request with non-null assertions, so a
 * missing element surfaces as a NullPointerException rather than MissingFieldException. serialize
 * always writes both.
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

internal object JurisdictionAreaRequestSerializer : GeneratedSerializer<JurisdictionAreaRequest> {
    /**
     * Element order fixes the indices used below: clientInfo is 0 and gpsItems is 1, and both are
     * required. The serial name uses the tech.solnovia.dto package, not this one.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.JurisdictionAreaRequest", this, 2).also {
            it.addElement("clientInfo", false)
            it.addElement("gpsItems", false)
        }
    /**
     * Slot order follows the descriptor; only entry 1 of JurisdictionAreaRequest.serializers is
     * read, with slot 0 using ClientInfoSerializer.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = {
        val serializers = JurisdictionAreaRequest.serializers
        arrayOf(ClientInfoSerializer, serializers[1].value as KSerializer<*>)
    }()
    public override fun deserialize(decoder: Decoder): JurisdictionAreaRequest {
        val desc = descriptor
        var clientInfo: ClientInfo? = null
        var gpsItems: List<GpsItem>? = null
        var seen: Int = 0
        val composite = decoder.beginStructure(desc)
        val serializers = JurisdictionAreaRequest.serializers
        var loopVar = true
        while (loopVar) {
            val index = composite.decodeElementIndex(desc)
            // -1 ends the loop once the decoder has no more elements; indices past 1 throw
            // UnknownFieldException.
            when (index) {
                -1 -> loopVar = false
                // Input order does not matter; each case stores its value under the index the
                // descriptor assigned.
                0 -> {
                    clientInfo = composite.decodeSerializableElement(
                        desc, 0, ClientInfoSerializer, clientInfo
                    )
                    seen = seen or 1
                }
                1 -> {
                    gpsItems = composite.decodeSerializableElement(
                        desc, 1, serializers[1].value as DeserializationStrategy<List<GpsItem>>,
                        gpsItems
                    )
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Nothing in the loop enforces presence; the !! on each value below is the only guard, so
        // input with clientInfo alone fails on gpsItems.
        composite.endStructure(desc)
        // seen marks the fields that were present in the input
        return JurisdictionAreaRequest(clientInfo!!, gpsItems!!)
    }
    public override fun serialize(encoder: Encoder, value: JurisdictionAreaRequest) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        val serializers = JurisdictionAreaRequest.serializers
        // Both required elements are written on every call, in index order, without consulting
        // shouldEncodeElementDefault.
        composite.encodeSerializableElement(desc, 0, ClientInfoSerializer, value.clientInfo)
        composite.encodeSerializableElement(desc, 1,
                serializers[1].value as SerializationStrategy<List<GpsItem>>, value.gpsItems)
        composite.endStructure(desc)
    }
}
