/*
 * Converts CheckStatus to and from any kotlinx.serialization format using a fifteen-element
 * descriptor. The element index links four things: the descriptor entry, the entry in
 * childSerializers, the decoding branch and the encoding call. Decoding reads elements in whatever
 * order the decoder reports them and stores each one in a local. It also ORs one bit per index
 * into bitMask, then passes the mask and all values to the CheckStatus constructor. Encoding
 * always writes the first five elements, and writes the ten optional ones only when they are
 * non-null or when the format asks for defaults.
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
import tech.solnovia.sdk.CheckResponseStatus

internal object CheckStatusSerializer : GeneratedSerializer<CheckStatus> {
    /**
     * The element names and their order form the wire contract. Element n's name is the key a
     * format such as JSON reads and writes. Index n must match entry n of childSerializers and
     * branch n in deserialize and serialize. The true flag marks elements 5 to 14 as optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.CheckStatus", this, 15).apply {
            addElement("errors", false)
            addElement("requestId", false)
            addElement("status", false)
            addElement("nextCheckInterval", false)
            addElement("nextCheckType", false)
            addElement("debugInfo", true)
            addElement("jwt", true)
            addElement("userId", true)
            addElement("clientId", true)
            addElement("country", true)
            addElement("state", true)
            addElement("latitude", true)
            addElement("longitude", true)
            addElement("jurisdictionArea", true)
            addElement("expirationTime", true)
        }

    /**
     * Returns one serializer per element, in descriptor order. Entries 0, 2 and 4 come from
     * CheckStatus.serializers at the same index, and the unchecked casts assume those slots hold
     * serializers of exactly these types. Every optional element gets a nullable wrapper so that
     * null values are accepted.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(CheckStatus.serializers[0]!!.value as KSerializer<List<String>>,
        String.serializer(),
        CheckStatus.serializers[2]!!.value as KSerializer<CheckResponseStatus>,
        Int.serializer(),
        CheckStatus.serializers[4]!!.value as KSerializer<CheckRequestType>,
        DebugInfoSerializer.nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        Double.serializer().nullable,
        Double.serializer().nullable,
        JurisdictionAreaSerializer.nullable,
            Double.serializer().nullable)


    override fun deserialize(decoder: Decoder): CheckStatus {
        val desc = descriptor
        // The structure opened here must be closed by the endStructure call after the loop; every
        // element read in between goes through composite.
        val composite = decoder.beginStructure(desc)
        // Read once, and then indexed only in branches 0, 2 and 4, which need serializers for
        // errors, status and nextCheckType.
        val serializers = CheckStatus.serializers
        // Bit n records that element n was read. For example, input holding only errors, requestId
        // and jwt gives 0x1 or 0x2 or 0x40 = 0x43. Elements that never arrive keep the initial
        // values of the locals below.
        var bitMask = 0
        var errors: List<String>? = null
        var requestId: String? = null
        var status: CheckResponseStatus? = null
        // Starts at 0, so an absent interval and a decoded 0 differ only in bit 0x8 of the mask.
        var nextCheckInterval = 0
        var nextCheckType: CheckRequestType? = null
        var debugInfo: DebugInfo? = null
        var jwt: String? = null
        var userId: String? = null
        var clientId: String? = null
        var country: String? = null
        var state: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var jurisdictionArea: JurisdictionArea? = null
        var expirationTime: Double? = null

        var loop = true
        while (loop) {
            // decodeElementIndex yields the index of the next element in input order, or
            // DECODE_DONE when the object ends. Any index outside 0..14 ends decoding with
            // UnknownFieldException.
            when (val item = composite.decodeElementIndex(desc)) {
                CompositeDecoder.DECODE_DONE -> {
                    loop = false
                }
                0 -> {
                    // The value already held is passed as the previous value, so a format that
                    // merges a repeated element can combine it with what was read before. On the
                    // first occurrence it is null.
                    errors = composite.decodeSerializableElement(
                        desc,
                        item,
                        serializers[0]!!.value as DeserializationStrategy<List<String>>,
                        errors
                    )
                    bitMask = bitMask or 0x1
                }
                1 -> {
                    // Read as a plain String with no nullable wrapper, unlike the optional strings
                    // in branches 6 to 10.
                    requestId = composite.decodeStringElement(desc, item)
                    bitMask = bitMask or 0x2
                }
                2 -> {
                    status = composite.decodeSerializableElement(
                        desc,
                        item,
                        serializers[2]!!.value as DeserializationStrategy<CheckResponseStatus>,
                        status
                    )
                    bitMask = bitMask or 0x4
                }
                3 -> {
                    nextCheckInterval = composite.decodeIntElement(desc, item)
                    bitMask = bitMask or 0x8
                }
                4 -> {
                    nextCheckType = composite.decodeSerializableElement(
                        desc,
                        item,
                        serializers[4]!!.value as DeserializationStrategy<CheckRequestType>,
                        nextCheckType
                    )
                    bitMask = bitMask or 0x10
                }
                5 -> {
                    // From here on every element is optional and is read with the nullable call.
                    // An explicit null in the input is stored as null and still sets its bit.
                    debugInfo = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        DebugInfoSerializer,
                        debugInfo
                    )
                    bitMask = bitMask or 0x20
                }
                6 -> {
                    jwt = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        String.serializer(),
                        jwt
                    )
                    bitMask = bitMask or 0x40
                }
                7 -> {
                    userId = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        String.serializer(),
                        userId
                    )
                    bitMask = bitMask or 0x80
                }
                8 -> {
                    clientId = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        String.serializer(),
                        clientId
                    )
                    bitMask = bitMask or 0x100
                }
                9 -> {
                    country = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        String.serializer(),
                        country
                    )
                    bitMask = bitMask or 0x200
                }
                10 -> {
                    state = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        String.serializer(),
                        state
                    )
                    bitMask = bitMask or 0x400
                }
                11 -> {
                    latitude = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        Double.serializer(),
                        latitude
                    )
                    bitMask = bitMask or 0x800
                }
                12 -> {
                    longitude = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        Double.serializer(),
                        longitude
                    )
                    bitMask = bitMask or 0x1000
                }
                13 -> {
                    jurisdictionArea = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        JurisdictionAreaSerializer,
                        jurisdictionArea
                    )
                    bitMask = bitMask or 0x2000
                }
                14 -> {
                    expirationTime = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        Double.serializer(),
                        expirationTime
                    )
                    bitMask = bitMask or 0x4000
                }
                else -> {
                    throw UnknownFieldException(item)
                }
            }
        }
        // Runs only after DECODE_DONE, so the decoder finishes the object before the values are
        // used.
        composite.endStructure(desc)
        // No required-field check happens in this method. bitMask goes in as the first constructor
        // argument, followed by the fifteen values in descriptor order.
        return CheckStatus(bitMask, errors, requestId, status, nextCheckInterval, nextCheckType, debugInfo, jwt, userId, clientId, country, state, latitude, longitude, jurisdictionArea, expirationTime)
    }

    override fun serialize(encoder: Encoder, value: CheckStatus) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        val serializers = CheckStatus.serializers
        // The first five elements are written unconditionally, in index order. requestId and
        // nextCheckInterval use the primitive element calls; the other three use the serializers
        // from CheckStatus.serializers.
        composite.encodeSerializableElement(
            desc,
            0,
            serializers[0]!!.value as SerializationStrategy<List<String>>,
            value.errors
        )
        composite.encodeStringElement(desc, 1, value.requestId)
        composite.encodeSerializableElement(
            desc,
            2,
            serializers[2]!!.value as SerializationStrategy<CheckResponseStatus>,
            value.status
        )
        composite.encodeIntElement(desc, 3, value.nextCheckInterval)
        composite.encodeSerializableElement(
            desc,
            4,
            serializers[4]!!.value as SerializationStrategy<CheckRequestType>,
            value.nextCheckType
        )
        // Each optional element is skipped when it is null, unless shouldEncodeElementDefault
        // reports that the format wants defaults written. For example, in a format set not to
        // encode defaults, a null jwt is omitted, while a non-null jwt is always written.
        if (composite.shouldEncodeElementDefault(desc, 5) || (value.debugInfo != null)) {
            composite.encodeNullableSerializableElement(
                desc,
                5,
                DebugInfoSerializer,
                value.debugInfo
            )
        }
        if (composite.shouldEncodeElementDefault(desc, 6) || (value.jwt != null)) {
            composite.encodeNullableSerializableElement(desc, 6, String.serializer(), value.jwt)
        }
        if (composite.shouldEncodeElementDefault(desc, 7) || (value.userId != null)) {
            composite.encodeNullableSerializableElement(desc, 7, String.serializer(), value.userId)
        }
        if (composite.shouldEncodeElementDefault(desc, 8) || (value.clientId != null)) {
            composite.encodeNullableSerializableElement(desc, 8, String.serializer(), value.clientId)
        }
        if (composite.shouldEncodeElementDefault(desc, 9) || (value.country != null)) {
            composite.encodeNullableSerializableElement(desc, 9, String.serializer(), value.country)
        }
        if (composite.shouldEncodeElementDefault(desc, 10) || (value.state != null)) {
            composite.encodeNullableSerializableElement(desc, 10, String.serializer(), value.state)
        }
        if (composite.shouldEncodeElementDefault(desc, 11) || (value.latitude != null)) {
            composite.encodeNullableSerializableElement(desc, 11, Double.serializer(), value.latitude)
        }

        if (composite.shouldEncodeElementDefault(desc, 12) || (value.longitude != null)) {
            composite.encodeNullableSerializableElement(desc, 12, Double.serializer(), value.longitude)
        }

        if (composite.shouldEncodeElementDefault(desc, 13) || (value.jurisdictionArea != null)) {
            composite.encodeNullableSerializableElement(desc, 13, JurisdictionAreaSerializer, value.jurisdictionArea)
        }

        if (composite.shouldEncodeElementDefault(desc, 14) || (value.expirationTime != null)) {
            composite.encodeNullableSerializableElement(desc, 14, Double.serializer(), value.expirationTime)
        }

        composite.endStructure(desc)
    }
}
