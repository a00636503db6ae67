/*
 * Converts MissingRequest to and from a structure of six elements. Three are required: clientInfo,
 * clientTimestamp and errorCode. The other three are optional, with defaults "Undefined" for
 * failureReason, 0 for nextCheckInterval and null for exception. Deserialize reads elements in any
 * order, sets one bit per element and checks the required bits against 0x1c before building the
 * object. Serialize leaves out an optional element that equals its default, unless the encoder
 * asks for defaults. The default values appear in both deserialize and serialize, so the two must
 * stay in step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object MissingRequestSerializer : GeneratedSerializer<MissingRequest> {
    /**
     * Indices 0, 1 and 5 are marked optional. That lets them be absent on input and left out on
     * output.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.MissingRequest", this, 6).apply {
            addElement("failureReason", true)
            addElement("nextCheckInterval", true)
            addElement("clientInfo", false)
            addElement("clientTimestamp", false)
            addElement("errorCode", false)
            addElement("exception", true)
        }

    /**
     * Lists the serializers in element index order. The exception element gets a nullable
     * serializer because its value can be an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        Int.serializer(),
        ClientInfoSerializer,
        Long.serializer(),
        Int.serializer(),
        String.serializer().nullable
    )

    override fun deserialize(decoder: Decoder): MissingRequest {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var _mask0 = 0
        var failureReason: String? = null
        // The primitive locals start at 0, which is also the default for nextCheckInterval, so an
        // absent interval needs no further handling. clientTimestamp and errorCode also start at
        // 0, but the mask check rejects their absence.
        var nextCheckInterval: Int = 0
        var clientInfo: ClientInfo? = null
        var clientTimestamp: Long = 0L
        var errorCode: Int = 0
        var exception: String? = null
        var loop = true
        while (loop) {
            // Indices 0 to 5 set bits 0x1, 0x2, 0x4, 0x8, 0x10 and 0x20. Any other index throws
            // UnknownFieldException.
            when (val index = input.decodeElementIndex(desc)) {
                DECODE_DONE -> { loop = false }
                0 -> { failureReason = input.decodeStringElement(desc, 0); _mask0 = _mask0 or 0x1 }
                1 -> { nextCheckInterval = input.decodeIntElement(desc, 1); _mask0 = _mask0 or 0x2 }
                2 -> { clientInfo = input.decodeSerializableElement(desc, 2, ClientInfoSerializer, clientInfo); _mask0 = _mask0 or 0x4 }
                3 -> { clientTimestamp = input.decodeLongElement(desc, 3); _mask0 = _mask0 or 0x8 }
                4 -> { errorCode = input.decodeIntElement(desc, 4); _mask0 = _mask0 or 0x10 }
                5 -> { exception = input.decodeNullableSerializableElement(desc, 5, String.serializer(), exception); _mask0 = _mask0 or 0x20 }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(desc)
        // The mask tells which elements came from the input: the required ones must be there, and
        // an absent failureReason takes its default. Absent nextCheckInterval and exception are
        // already their defaults.
        if ((_mask0 and 0x1c) != 0x1c) throwMissingFieldException(_mask0, 0x1c, desc)
        // Suppose the input holds only clientInfo, clientTimestamp and errorCode. The mask is
        // 0x1c, the check passes, and the result has failureReason "Undefined", nextCheckInterval
        // 0 and exception null. If errorCode is also missing, the mask is 0xc and the check
        // throws.
        return MissingRequest(
            failureReason = failureReason ?: "Undefined",
            nextCheckInterval = nextCheckInterval,
            clientInfo = clientInfo!!,
            clientTimestamp = clientTimestamp,
            errorCode = errorCode,
            exception = exception,
        )
    }

    override fun serialize(encoder: Encoder, value: MissingRequest) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        // An optional element is written only when it differs from its default or when
        // shouldEncodeElementDefault is true. For example, an encoder that drops defaults omits a
        // nextCheckInterval of 0, and reading it back still gives 0.
        if (output.shouldEncodeElementDefault(desc, 0) || value.failureReason != "Undefined") {
            output.encodeStringElement(desc, 0, value.failureReason)
        }
        if (output.shouldEncodeElementDefault(desc, 1) || value.nextCheckInterval != 0) {
            output.encodeIntElement(desc, 1, value.nextCheckInterval)
        }
        // The required elements are always written, in index order.
        output.encodeSerializableElement(desc, 2, ClientInfoSerializer, value.clientInfo)
        output.encodeLongElement(desc, 3, value.clientTimestamp)
        output.encodeIntElement(desc, 4, value.errorCode)
        if (output.shouldEncodeElementDefault(desc, 5) || value.exception != null) {
            output.encodeNullableSerializableElement(desc, 5, String.serializer(), value.exception)
        }
        output.endStructure(desc)
    }
}
