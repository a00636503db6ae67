/*
 * Converts CheckContext to and from any kotlinx.serialization format by hand, one element at a
 * time. The descriptor fixes sixteen element names and indices. childSerializers, deserialize and
 * serialize all address elements by those same indices, so all three must change together when a
 * field is added, removed or reordered. Decoding collects each element into a local variable and
 * records which ones arrived in a bitmask, then hands the mask and all values to the CheckContext
 * constructor. Encoding always writes sdkMode, platform, userId and deviceId, and writes each
 * optional element only when it is non-null or the format asks for defaults.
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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.solnovia.dto.CheckRequestType

/**
 * Implements GeneratedSerializer so the library can ask for childSerializers as well as encode and
 * decode. The descriptor is given this object as its generated serializer, which lets the library
 * reach those child serializers through it.
 */
internal object CheckContextSerializer : GeneratedSerializer<CheckContext> {

    /**
     * The serial name is "tech.solnovia.dto.CheckContext", not this file's package, and it is what
     * the format sees as the type name. Passing true to addElement marks an element optional.
     * sdkMode, platform, userId and deviceId pass false and are treated as required.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.CheckContext", CheckContextSerializer, 16).also { descriptor ->
            descriptor.addElement("checkType", true)
            // Indices follow call order: checkType is 0, sdkMode is 1, and so on up to
            // regionChange at 15. The count 16 given to the constructor must match the number of
            // calls.
            descriptor.addElement("sdkMode", false)
            descriptor.addElement("licenseType", true)
            descriptor.addElement("mobileVersion", true)
            descriptor.addElement("platform", false)
            descriptor.addElement("jurisdictionAreaId", true)
            descriptor.addElement("clientId", true)
            descriptor.addElement("clientBrandId", true)
            descriptor.addElement("userId", false)
            descriptor.addElement("sessionId", true)
            descriptor.addElement("requestId", true)
            descriptor.addElement("deviceId", false)
            descriptor.addElement("jsVersion", true)
            descriptor.addElement("customData", true)
            descriptor.addElement("initialRequestId", true)
            descriptor.addElement("regionChange", true)
        }

    /**
     * Returns one serializer per element, in descriptor order. Slots 0 to 2 come from
     * CheckContext.serializers, each read through value, and the rest are string and boolean
     * serializers. Required elements get the non-null serializer and optional ones the nullable
     * wrapper, matching the false and true flags in the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = CheckContext.serializers
        val stringSerializer = StringSerializer
        return arrayOf<KSerializer<*>>(
            serializers[0].value.nullable,
            serializers[1].value,
            serializers[2].value.nullable,
            stringSerializer.nullable,
            stringSerializer,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            BooleanSerializer.nullable,
        )
    }

    /**
     * Reads elements in whatever order the decoder reports them, until it returns -1, so input
     * fields need not follow descriptor order. Each handled index ORs its own bit, 1 shl index,
     * into the mask. For example, an input carrying only sdkMode, platform, userId and deviceId
     * yields 2 + 16 + 256 + 2048 = 2322. This method does not check that required elements are
     * present; the mask is passed as the constructor's first argument alongside the values.
     */
    override fun deserialize(decoder: Decoder): CheckContext {
        val descriptor = descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        val serializers = CheckContext.serializers
        var checkType: CheckRequestType? = null
        var sdkMode: Darkwash? = null
        var licenseType: LicenseType? = null
        var mobileVersion: String? = null
        var platform: String? = null
        var jurisdictionAreaId: String? = null
        var clientId: String? = null
        var clientBrandId: String? = null
        var userId: String? = null
        var sessionId: String? = null
        var requestId: String? = null
        var deviceId: String? = null
        var jsVersion: String? = null
        var customData: String? = null
        var initialRequestId: String? = null
        var regionChange: Boolean? = null
        // index holds the presence bitmask, not an element index; index2 below is the element
        // index the decoder returned.
        var index = 0
        var loop = true
        while (loop) {
            when (val index2 = beginStructure.decodeElementIndex(descriptor)) {
                -1 -> loop = false
                0 -> {
                    checkType = beginStructure.decodeNullableSerializableElement(descriptor, 0, serializers[0].value, checkType)
                    index = index or 1
                }
                1 -> {
                    // sdkMode uses decodeSerializableElement with the non-null serializer from
                    // slot 1, unlike the nullable decoding used for checkType and licenseType.
                    sdkMode = beginStructure.decodeSerializableElement(descriptor, 1, serializers[1].value, sdkMode)
                    index = index or 2
                }
                2 -> {
                    licenseType = beginStructure.decodeNullableSerializableElement(descriptor, 2, serializers[2].value, licenseType)
                    index = index or 4
                }
                3 -> {
                    // Optional elements decode through a nullable serializer, so an explicit null
                    // in the input is stored as null and still sets the element's bit.
                    mobileVersion = beginStructure.decodeNullableSerializableElement(descriptor, 3, StringSerializer, mobileVersion)
                    index = index or 8
                }
                4 -> {
                    // Required strings use decodeStringElement, which produces a non-null String
                    // and has no path for an explicit null.
                    platform = beginStructure.decodeStringElement(descriptor, 4)
                    index = index or 16
                }
                5 -> {
                    jurisdictionAreaId = beginStructure.decodeNullableSerializableElement(descriptor, 5, StringSerializer, jurisdictionAreaId)
                    index = index or 32
                }
                6 -> {
                    clientId = beginStructure.decodeNullableSerializableElement(descriptor, 6, StringSerializer, clientId)
                    index = index or 64
                }
                7 -> {
                    clientBrandId = beginStructure.decodeNullableSerializableElement(descriptor, 7, StringSerializer, clientBrandId)
                    index = index or 128
                }
                8 -> {
                    userId = beginStructure.decodeStringElement(descriptor, 8)
                    index = index or 256
                }
                9 -> {
                    sessionId = beginStructure.decodeNullableSerializableElement(descriptor, 9, StringSerializer, sessionId)
                    index = index or 512
                }
                10 -> {
                    requestId = beginStructure.decodeNullableSerializableElement(descriptor, 10, StringSerializer, requestId)
                    index = index or 1024
                }
                11 -> {
                    deviceId = beginStructure.decodeStringElement(descriptor, 11)
                    index = index or 2048
                }
                12 -> {
                    jsVersion = beginStructure.decodeNullableSerializableElement(descriptor, 12, StringSerializer, jsVersion)
                    index = index or 4096
                }
                13 -> {
                    customData = beginStructure.decodeNullableSerializableElement(descriptor, 13, StringSerializer, customData)
                    index = index or 8192
                }
                14 -> {
                    initialRequestId = beginStructure.decodeNullableSerializableElement(descriptor, 14, StringSerializer, initialRequestId)
                    index = index or 16384
                }
                15 -> {
                    regionChange = beginStructure.decodeNullableSerializableElement(descriptor, 15, BooleanSerializer, regionChange)
                    index = index or 32768
                }
                else -> {
                    // Any index outside 0..15, other than -1, ends decoding with
                    // UnknownFieldException carrying that index.
                    throw UnknownFieldException(index2)
                }
            }
        }
        // endStructure must follow the loop so the decoder can finish the object, for example by
        // consuming the closing brace in JSON, before the value is built.
        beginStructure.endStructure(descriptor)
        // Arguments follow descriptor order after the leading mask. Swapping two same-typed
        // arguments such as clientId and clientBrandId would still compile but would silently
        // exchange those fields.
        return CheckContext(
            index,
            checkType,
            sdkMode,
            licenseType,
            mobileVersion,
            platform,
            jurisdictionAreaId,
            clientId,
            clientBrandId,
            userId,
            sessionId,
            requestId,
            deviceId,
            jsVersion,
            customData,
            initialRequestId,
            regionChange,
        )
    }

    /**
     * Writes elements in descriptor order. Each optional element is written when
     * shouldEncodeElementDefault reports that the format wants defaults (for Json this follows the
     * encodeDefaults setting) or when the value is non-null. With defaults off, a null clientId is
     * therefore left out of the output entirely rather than written as null.
     */
    override fun serialize(encoder: Encoder, value: CheckContext) {
        val descriptor = descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        val serializers = CheckContext.serializers
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || value.checkType != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 0, serializers[0].value, value.checkType)
        }
        // sdkMode here, and platform, userId and deviceId below, are written unconditionally
        // because they carry no default.
        beginStructure.encodeSerializableElement(descriptor, 1, serializers[1].value, value.sdkMode)
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || value.licenseType != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 2, serializers[2].value, value.licenseType)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || value.mobileVersion != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.mobileVersion)
        }
        beginStructure.encodeStringElement(descriptor, 4, value.platform)
        if (beginStructure.shouldEncodeElementDefault(descriptor, 5) || value.jurisdictionAreaId != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.jurisdictionAreaId)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 6) || value.clientId != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 6, StringSerializer, value.clientId)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 7) || value.clientBrandId != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.clientBrandId)
        }
        beginStructure.encodeStringElement(descriptor, 8, value.userId)
        if (beginStructure.shouldEncodeElementDefault(descriptor, 9) || value.sessionId != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 9, StringSerializer, value.sessionId)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 10) || value.requestId != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 10, StringSerializer, value.requestId)
        }
        beginStructure.encodeStringElement(descriptor, 11, value.deviceId)
        if (beginStructure.shouldEncodeElementDefault(descriptor, 12) || value.jsVersion != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 12, StringSerializer, value.jsVersion)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 13) || value.customData != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 13, StringSerializer, value.customData)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 14) || value.initialRequestId != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 14, StringSerializer, value.initialRequestId)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 15) || value.regionChange != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 15, BooleanSerializer, value.regionChange)
        }
        // Closing the structure after the last element lets the encoder finish the object; without
        // it, formats such as JSON would be left incomplete.
        beginStructure.endStructure(descriptor)
    }
}
