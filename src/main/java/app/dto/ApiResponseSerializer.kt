/*
 * Serializes ApiResponse by hand through kotlinx.serialization's internal generated-serializer
 * API, which the file-level suppression lets this file reference. The init block builds a
 * one-element descriptor for debugInfo. Both directions hand that element to DebugInfoSerializer
 * at index 0. Decoding reads indices until the structure ends, marks debugInfo in a bitmask when
 * it is seen, and rejects input where it never appeared.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@InternalSerializationApi
object ApiResponseSerializer : GeneratedSerializer<ApiResponse> {
    override val descriptor: SerialDescriptor

    init {
        // The element count of 1 must match the single addElement call below.
        val serialDescriptor = PluginGeneratedSerialDescriptor("tech.solnovia.dto.ApiResponse", this, 1)
        // Passing false marks debugInfo as not optional, so the descriptor reports it as required.
        serialDescriptor.addElement("debugInfo", false)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(DebugInfoSerializer)
    }

    override fun deserialize(decoder: Decoder): ApiResponse {
        val serialDesc = descriptor
        val input = decoder.beginStructure(serialDesc)
        var kotlinType: DebugInfo? = null
        var kotlinVersionStringCurrentMode = true
        var compositeDecoder = 0
        while (kotlinVersionStringCurrentMode) {
            // The decoder returns -1 once the structure has no more elements; any index other than
            // 0 throws.
            when (val index = input.decodeElementIndex(serialDesc)) {
                -1 -> kotlinVersionStringCurrentMode = false
                0 -> {
                    // Bit 0x1 records that debugInfo was present, and this mask is read by the
                    // check made before ApiResponse is built.
                    compositeDecoder = compositeDecoder or 0x1
                    kotlinType = input.decodeSerializableElement(serialDesc, 0, DebugInfoSerializer, kotlinType)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serialDesc)
        // This runs after endStructure, and it checks the mask rather than null, so input without
        // debugInfo, such as an empty object, fails here.
        if ((compositeDecoder and 0x1) == 0) throw SerializationException("Field 'debugInfo' is required")
        return ApiResponse(kotlinType!!)
    }

    override fun serialize(encoder: Encoder, value: ApiResponse) {
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        // Index 0 matches the element's position in the descriptor.
        output.encodeSerializableElement(serialDesc, 0, DebugInfoSerializer, value.debugInfo)
       output.endStructure(serialDesc)
    }
}
