/*
 * Converts PingResponse to and from three optional, nullable elements. Decoding reads whichever of
 * code, debugInfo and serverTime are present, records each in bitMask, and passes the mask and
 * values to PingResponse's mask-taking constructor. There is no required-field check, so an empty
 * object decodes to a response with all three values null. Encoding omits each null element unless
 * the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import tech.solnovia.dto.CheckRequestType

internal object PingResponseSerializer : GeneratedSerializer<PingResponse> {
    /**
     * All three elements are optional, matching the null defaults in PingResponse.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.PingResponse", this, 3).apply {
            addElement("code", true)
            addElement("debugInfo", true)
            addElement("serverTime", true)
        }

    /**
     * The code serializer from PingResponse.serializers is wrapped with nullable here. deserialize
     * and serialize instead pass it unwrapped to the nullable element calls, which handle null
     * themselves.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            (PingResponse.serializers[0]!!.value as KSerializer<CheckRequestType>).nullable,
            DebugInfoSerializer.nullable,
            Long.serializer().nullable
        )

    override fun deserialize(decoder: Decoder): PingResponse {
        val desc = descriptor
        val composite = decoder.beginStructure(desc)
        val serializers = PingResponse.serializers
        // For example, input with only serverTime gives 0x4, and code and debugInfo then stay
        // null.
        var bitMask = 0
        var code: CheckRequestType? = null
        var debugInfo: DebugInfo? = null
        var serverTime: Long? = null
        var loop = true
        while (loop) {
            when (val item = composite.decodeElementIndex(desc)) {
                CompositeDecoder.DECODE_DONE -> {
                    loop = false
                }
                0 -> {
                    // An explicit null for code still sets 0x1. The constructor then keeps the
                    // null, the same result as absence.
                    code = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        serializers[0]!!.value as DeserializationStrategy<CheckRequestType>,
                        code
                    )
                    bitMask = bitMask or 0x1
                }
                1 -> {
                    debugInfo = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        DebugInfoSerializer,
                        debugInfo
                    )
                    bitMask = bitMask or 0x2
                }
                2 -> {
                    serverTime =
                        composite.decodeNullableSerializableElement(desc, item, Long.serializer(), serverTime)
                    bitMask = bitMask or 0x4
                }
                else -> {
                    // Any index outside 0..2 ends decoding with UnknownFieldException.
                    throw UnknownFieldException(item)
                }
            }
        }
        composite.endStructure(desc)
        return PingResponse(bitMask, code, debugInfo, serverTime)
    }

    override fun serialize(encoder: Encoder, value: PingResponse) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        val serializers = PingResponse.serializers
        // Each element is written when it is non-null or when shouldEncodeElementDefault is true.
        // With defaults off, a response whose fields are all null encodes as an empty structure.
        if (composite.shouldEncodeElementDefault(desc, 0) || (value.code != null)) {
            composite.encodeNullableSerializableElement(
                desc,
                0,
                serializers[0]!!.value as SerializationStrategy<CheckRequestType>,
                value.code
            )
        }
        if (composite.shouldEncodeElementDefault(desc, 1) || (value.debugInfo != null)) {
            composite.encodeNullableSerializableElement(
                desc,
                1,
                DebugInfoSerializer,
                value.debugInfo
            )
        }
        if (composite.shouldEncodeElementDefault(desc, 2) || (value.serverTime != null)) {
            composite.encodeNullableSerializableElement(desc, 2, Long.serializer(), value.serverTime)
        }
        composite.endStructure(desc)
    }
}
