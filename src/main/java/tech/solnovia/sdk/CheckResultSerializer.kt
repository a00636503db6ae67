/*
 * Converts CheckResult to and from kotlinx.serialization formats using thirteen elements declared
 * by hand in a fixed order. The file-level suppressions let this code reach CheckResult members it
 * could not normally see. The descriptor names and indexes the elements, and childSerializers
 * gives one serializer per index in the same order. serialize hands the writing of fields to
 * CheckResult, while deserialize reads elements by index into local variables and then builds the
 * result. Element indexes, descriptor entries, childSerializers entries and the bit masks in
 * deserialize must stay aligned, so adding or moving a field means changing all four together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package tech.solnovia.sdk

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.sdk.XpointSdkApi.JurisdictionArea

/**
 * Serializer of [CheckResult].
 */
internal object CheckResultSerializer : GeneratedSerializer<CheckResult> {

    /**
     * The order of elements here fixes each index, from requestId at 0 to longitude at 12. Formats
     * such as JSON use these names as keys, and isOptional marks the elements the input may leave
     * out.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("tech.solnovia.sdk.CheckResult") {
            element<String?>("requestId", isOptional = true)
            element<CheckResponseStatus>("status", isOptional = false)
            element<List<CheckResponseError>?>("errors", isOptional = true)
            // nextCheckInterval is a plain Int read with decodeIntElement, and deserialize starts
            // it at 0.
            element<Int>("nextCheckInterval", isOptional = false)
            element<CheckRequestType>("nextCheckType", isOptional = false)
            // jwt may hold null, but it is not declared optional.
            element<String?>("jwt", isOptional = false)
            element<JurisdictionArea?>("jurisdictionArea", isOptional = true)
            element<String?>("userId", isOptional = false)
            element<String?>("clientId", isOptional = false)
            element<String?>("country", isOptional = false)
            element<String?>("state", isOptional = false)
            element<Double?>("latitude", isOptional = false)
            element<Double?>("longitude", isOptional = false)
        }

    /**
     * Entries follow descriptor index order, and the nullable wrappers match the descriptor's
     * nullable types, so reordering one side alone pairs serializers with the wrong elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer().nullable,
            CheckResponseStatus.serializer(),
            ListSerializer(CheckResponseError.serializer()).nullable,
            Int.serializer(),
            CheckRequestType.serializer(),
            String.serializer().nullable,
            JurisdictionArea.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Double.serializer().nullable,
            Double.serializer().nullable
        )

    /**
     * Empty because CheckResult has no type parameters.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf()

    /**
     * encodeStructure begins the structure, runs the block and then ends it, so the write method
     * only has to emit elements.
     */
    override fun serialize(encoder: Encoder, value: CheckResult) =
        encoder.encodeStructure(descriptor) {
            CheckResult.`write$Self$sdk_release`(value, this, descriptor)
        }

    /**
     * Takes elements in whatever order decodeElementIndex reports them until DECODE_DONE, then
     * builds CheckResult from the collected values.
     */
    override fun deserialize(decoder: Decoder): CheckResult =
        decoder.decodeStructure(descriptor) {
            // Each local starts as null or 0 and keeps that value when its element is absent from
            // the input.
            var requestId: String? = null
            var status: CheckResponseStatus? = null
            var errors: List<CheckResponseError>? = null
            var nextCheckInterval = 0
            var nextCheckType: CheckRequestType? = null
            var jwt: String? = null
            var jurisdictionArea: JurisdictionArea? = null
            var userId: String? = null
            var clientId: String? = null
            var country: String? = null
            var state: String? = null
            var latitude: Double? = null
            var longitude: Double? = null

            // Bit per element index, set for every element that was read
            var seen = 0
            var done = false

            while (!done) {
                // An element that appears twice is decoded again and overwrites its variable, and
                // its bit stays set.
                when (val index = decodeElementIndex(descriptor)) {
                    // The loop ends here or through an exception.
                    CompositeDecoder.DECODE_DONE -> done = true
                    0 -> {
                        requestId = decodeNullableSerializableElement(descriptor, 0, String.serializer(), requestId)
                        // The bit for index i is 1 shl i, so index 0 gives 0x1 and index 10 gives
                        // 0x400. If only requestId, status and nextCheckInterval arrive, seen ends
                        // as 0x1 or 0x2 or 0x8, which is 0xB.
                        seen = seen or 0x1
                    }
                    1 -> {
                        // status is non-nullable in the descriptor, so it uses
                        // decodeSerializableElement, while nullable elements use
                        // decodeNullableSerializableElement, which accepts an explicit null.
                        status = decodeSerializableElement(descriptor, 1, CheckResponseStatus.serializer(), status)
                        seen = seen or 0x2
                    }
                    2 -> {
                        errors = decodeNullableSerializableElement(
                            descriptor,
                            2,
                            ListSerializer(CheckResponseError.serializer()),
                            errors
                        )
                        seen = seen or 0x4
                    }
                    3 -> {
                        nextCheckInterval = decodeIntElement(descriptor, 3)
                        seen = seen or 0x8
                    }
                    4 -> {
                        nextCheckType = decodeSerializableElement(descriptor, 4, CheckRequestType.serializer(), nextCheckType)
                        seen = seen or 0x10
                    }
                    5 -> {
                        jwt = decodeNullableSerializableElement(descriptor, 5, String.serializer(), jwt)
                        seen = seen or 0x20
                    }
                    6 -> {
                        jurisdictionArea = decodeNullableSerializableElement(
                            descriptor,
                            6,
                            JurisdictionArea.serializer(),
                            jurisdictionArea
                        )
                        seen = seen or 0x40
                    }
                    7 -> {
                        userId = decodeNullableSerializableElement(descriptor, 7, String.serializer(), userId)
                        seen = seen or 0x80
                    }
                    8 -> {
                        clientId = decodeNullableSerializableElement(descriptor, 8, String.serializer(), clientId)
                        seen = seen or 0x100
                    }
                    9 -> {
                        country = decodeNullableSerializableElement(descriptor, 9, String.serializer(), country)
                        seen = seen or 0x200
                    }
                    10 -> {
                        state = decodeNullableSerializableElement(descriptor, 10, String.serializer(), state)
                        seen = seen or 0x400
                    }
                    11 -> {
                        latitude = decodeNullableSerializableElement(descriptor, 11, Double.serializer(), latitude)
                        seen = seen or 0x800
                    }
                    12 -> {
                        longitude = decodeNullableSerializableElement(descriptor, 12, Double.serializer(), longitude)
                        seen = seen or 0x1000
                    }
                    else -> throw UnknownFieldException(index)
                }
            }

            // seen goes first so that the constructor receives which of the thirteen elements were
            // read, and the trailing null fills its last parameter.
            CheckResult(
                seen,
                requestId,
                status,
                errors,
                nextCheckInterval,
                nextCheckType,
                jwt,
                jurisdictionArea,
                userId,
                clientId,
                country,
                state,
                latitude,
                longitude,
                null
            )
        }
}
