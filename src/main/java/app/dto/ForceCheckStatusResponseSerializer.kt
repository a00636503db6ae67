/*
 * Converts ForceCheckStatusResponse to and from kotlinx.serialization formats by hand. The
 * descriptor defines twelve elements, and childSerializers, deserialize and serialize all use the
 * same indices, so a change must be made in all four places together. Decoding gathers values and
 * a presence bitmask, then rejects input that lacks any of debugInfo, jobId or jobStatus before
 * calling the constructor. Encoding always writes those three and writes each of the nine optional
 * elements only when it is non-null or the format requests defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.StringSerializer

internal object ForceCheckStatusResponseSerializer : GeneratedSerializer<ForceCheckStatusResponse> {

    /**
     * The serial name, not the Kotlin package, is the type name the format sees. debugInfo, jobId
     * and jobStatus are the only elements marked non-optional, and the count 12 must match the
     * number of addElement calls.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.ForceCheckStatusResponse", ForceCheckStatusResponseSerializer, 12).also { descriptor ->
            descriptor.addElement("debugInfo", false)
            descriptor.addElement("jobId", false)
            descriptor.addElement("jobStatus", false)
            descriptor.addElement("data", true)
            descriptor.addElement("jwt", true)
            descriptor.addElement("jurisdictionArea", true)
            descriptor.addElement("userId", true)
            descriptor.addElement("clientId", true)
            descriptor.addElement("country", true)
            descriptor.addElement("state", true)
            descriptor.addElement("latitude", true)
            descriptor.addElement("longitude", true)
        }

    /**
     * Slot order matches the descriptor. Nested objects use DebugInfoSerializer,
     * CheckStatusSerializer and JurisdictionAreaSerializer directly; only jobStatus comes from
     * ForceCheckStatusResponse.serializers, at slot 2, read through value. The three required
     * slots are non-null, and the other nine are wrapped with nullable so explicit nulls are
     * accepted.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = ForceCheckStatusResponse.serializers
        val stringSerializer = StringSerializer
        val doubleSerializer = DoubleSerializer
        return arrayOf<KSerializer<*>>(
            DebugInfoSerializer,
            stringSerializer,
            serializers[2].value,
            CheckStatusSerializer.nullable,
            stringSerializer.nullable,
            JurisdictionAreaSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            doubleSerializer.nullable,
            doubleSerializer.nullable,
        )
    }

    /**
     * Loops over whatever indices the decoder reports until -1, setting bit 1 shl index for each
     * element seen, so input order does not matter.
     */
    override fun deserialize(decoder: Decoder): ForceCheckStatusResponse {
        val descriptor = descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        val serializers = ForceCheckStatusResponse.serializers
        var debugInfo: DebugInfo? = null
        var jobId: String? = null
        var jobStatus: JobStatus? = null
        var data: CheckStatus? = null
        var jwt: String? = null
        var jurisdictionArea: JurisdictionArea? = null
        var userId: String? = null
        var clientId: String? = null
        var country: String? = null
        var state: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        // Bit 0 stands for debugInfo and bit 11 for longitude. For example, debugInfo, jobId,
        // jobStatus and latitude give 1 + 2 + 4 + 1024 = 1031.
        var index = 0
        var loop = true
        while (loop) {
            when (val index2 = beginStructure.decodeElementIndex(descriptor)) {
                -1 -> loop = false
                0 -> {
                    debugInfo = beginStructure.decodeSerializableElement(descriptor, 0, DebugInfoSerializer, debugInfo)
                    index = index or 1
                }
                1 -> {
                    jobId = beginStructure.decodeStringElement(descriptor, 1)
                    index = index or 2
                }
                2 -> {
                    jobStatus = beginStructure.decodeSerializableElement(descriptor, 2, serializers[2].value, jobStatus)
                    index = index or 4
                }
                3 -> {
                    data = beginStructure.decodeNullableSerializableElement(descriptor, 3, CheckStatusSerializer, data)
                    index = index or 8
                }
                4 -> {
                    jwt = beginStructure.decodeNullableSerializableElement(descriptor, 4, StringSerializer, jwt)
                    index = index or 16
                }
                5 -> {
                    jurisdictionArea = beginStructure.decodeNullableSerializableElement(descriptor, 5, JurisdictionAreaSerializer, jurisdictionArea)
                    index = index or 32
                }
                6 -> {
                    userId = beginStructure.decodeNullableSerializableElement(descriptor, 6, StringSerializer, userId)
                    index = index or 64
                }
                7 -> {
                    clientId = beginStructure.decodeNullableSerializableElement(descriptor, 7, StringSerializer, clientId)
                    index = index or 128
                }
                8 -> {
                    country = beginStructure.decodeNullableSerializableElement(descriptor, 8, StringSerializer, country)
                    index = index or 256
                }
                9 -> {
                    state = beginStructure.decodeNullableSerializableElement(descriptor, 9, StringSerializer, state)
                    index = index or 512
                }
                10 -> {
                    // Coordinates decode as nullable doubles, so an absent or explicit-null
                    // latitude or longitude stays null independently of the other.
                    latitude = beginStructure.decodeNullableSerializableElement(descriptor, 10, DoubleSerializer, latitude)
                    index = index or 1024
                }
                11 -> {
                    longitude = beginStructure.decodeNullableSerializableElement(descriptor, 11, DoubleSerializer, longitude)
                    index = index or 2048
                }
                else -> {
                    // Unknown indices abort decoding with UnknownFieldException naming the index.
                    throw UnknownFieldException(index2)
                }
            }
        }
        beginStructure.endStructure(descriptor)
        // The first three are required; the fields go in descriptor order. Optional elements that
        // never appeared are passed as null, their default.
        if ((index and 0x7) != 0x7) throwMissingFieldException(index, 0x7, descriptor)
        // The three non-null assertions cannot fail after the check above, because each bit is set
        // only in the branch that assigned a non-null value to its variable.
        return ForceCheckStatusResponse(debugInfo!!, jobId!!, jobStatus!!, data, jwt, jurisdictionArea, userId, clientId, country, state, latitude, longitude)
    }

    /**
     * Required elements 0 to 2 are written first and unconditionally. Every optional element is
     * guarded, so with defaults off a null field is omitted instead of written as null.
     */
    override fun serialize(encoder: Encoder, value: ForceCheckStatusResponse) {
        val descriptor = descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        val serializers = ForceCheckStatusResponse.serializers
        beginStructure.encodeSerializableElement(descriptor, 0, DebugInfoSerializer, value.debugInfo)
        beginStructure.encodeStringElement(descriptor, 1, value.jobId)
        // jobStatus uses the same slot 2 serializer that childSerializers and deserialize use,
        // which keeps all three consistent.
        beginStructure.encodeSerializableElement(descriptor, 2, serializers[2].value, value.jobStatus)
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || value.data != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 3, CheckStatusSerializer, value.data)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 4) || value.jwt != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.jwt)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 5) || value.jurisdictionArea != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 5, JurisdictionAreaSerializer, value.jurisdictionArea)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 6) || value.userId != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 6, StringSerializer, value.userId)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 7) || value.clientId != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.clientId)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 8) || value.country != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 8, StringSerializer, value.country)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 9) || value.state != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 9, StringSerializer, value.state)
        }
        // latitude and longitude are guarded separately, so the output can carry one coordinate
        // without the other.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 10) || value.latitude != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 10, DoubleSerializer, value.latitude)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 11) || value.longitude != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 11, DoubleSerializer, value.longitude)
        }
        beginStructure.endStructure(descriptor)
    }
}
