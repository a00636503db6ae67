/*
 * Reads and writes ForceCheckStatusRequest as a structure with a string jobId at index 0 and a
 * ClientInfo at index 1; ClientInfoSerializer handles the ClientInfo. Deserialize accepts the two
 * elements in any order and then needs both of them to build the request. Serialize always writes
 * both, in index order, so its output carries every element that deserialize needs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

internal object ForceCheckStatusRequestSerializer : GeneratedSerializer<ForceCheckStatusRequest> {
    override val descriptor: PluginGeneratedSerialDescriptor

    init {
        val pluginGeneratedSerialDescriptor =
            PluginGeneratedSerialDescriptor("tech.solnovia.dto.ForceCheckStatusRequest", this, 2)
        pluginGeneratedSerialDescriptor.addElement("jobId", false)
        pluginGeneratedSerialDescriptor.addElement("clientInfo", false)
        descriptor = pluginGeneratedSerialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(StringSerializer, ClientInfoSerializer)
    }

    override fun deserialize(decoder: Decoder): ForceCheckStatusRequest {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        var jobId: String? = null
        var reading = true
        var seen = 0
        var clientInfo: ClientInfo? = null
        while (reading) {
            // Any index other than -1, 0 or 1 throws UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> {
                    jobId = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    clientInfo = composite.decodeSerializableElement(descriptor, 1, ClientInfoSerializer, clientInfo)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // seen is filled but not checked. If an element is absent, the !! below throws
        // NullPointerException rather than a missing-field exception.
        composite.endStructure(descriptor)
        // The constructor takes jobId before clientInfo, the same as element order. Keep these
        // arguments matched to the constructor.
        return ForceCheckStatusRequest(jobId!!, clientInfo!!)
    }

    override fun serialize(encoder: Encoder, value: ForceCheckStatusRequest) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        // Elements are written in descriptor order, index 0 and then index 1, so the output uses
        // the same indices that deserialize matches on.
        composite.encodeStringElement(descriptor, 0, value.jobId)
        composite.encodeSerializableElement(descriptor, 1, ClientInfoSerializer, value.clientInfo)
        composite.endStructure(descriptor)
    }
}
