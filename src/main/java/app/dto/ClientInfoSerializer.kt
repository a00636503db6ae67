/*
 * Reads and writes ClientInfo as a twelve-element structure whose names and indices are fixed by
 * the descriptor; childSerializers, deserialize and serialize must list the elements in that same
 * order. The first eight elements are required keys, though clientBrand and customData may carry
 * null. The last four are optional and are left null when absent. Elements 8 and 9, of types
 * CheckRequestType and CheckPhase, take their serializers from ClientInfo.serializers at the
 * matching index, while the nested objects use SystemInfoSerializer, DeviceInfoSerializer and
 * JurisdictionAreaSerializer. Serialization omits optional elements that are null unless the
 * format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object ClientInfoSerializer : GeneratedSerializer<ClientInfo> {
    /**
     * The boolean passed to addElement marks optionality: false for sessionId through customData,
     * true for requestType through jurisdictionArea; the 0xff mask in deserialize and the
     * conditional writes in serialize both depend on this split.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.solnovia.dto.ClientInfo", this, 12).apply {
        addElement("sessionId", false)
        addElement("requestId", false)
        addElement("userId", false)
        addElement("deviceId", false)
        addElement("systemInfo", false)
        addElement("deviceInfo", false)
        addElement("clientBrand", false)
        addElement("customData", false)
        addElement("requestType", true)
        addElement("checkPhase", true)
        addElement("initialRequestId", true)
        addElement("jurisdictionArea", true)
    }
    
    /**
     * Order must match the descriptor indices; the entries for elements 6 to 11 are wrapped in
     * nullable because those properties accept null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        SystemInfoSerializer,
        DeviceInfoSerializer,
        String.serializer().nullable,
        String.serializer().nullable,
        ClientInfo.serializers[8].value.nullable,
        ClientInfo.serializers[9].value.nullable,
        String.serializer().nullable,
        JurisdictionAreaSerializer.nullable)

    @OptIn(InternalSerializationApi::class)
    override fun deserialize(decoder: Decoder): ClientInfo {
        val input = decoder.beginStructure(descriptor)
        // bitField0 sets bit n when element n is read, for example 0x10 for systemInfo at index 4,
        // regardless of whether the decoded value was null.
        var bitField0 = 0
        // All locals start null; for optional elements, that null is the result when the key never
        // appears.
        var local0: String? = null
        var local1: String? = null
        var local2: String? = null
        var local3: String? = null
        var local4: SystemInfo? = null
        var local5: DeviceInfo? = null
        var local6: String? = null
        var local7: String? = null
        var local8: tech.solnovia.dto.CheckRequestType? = null
        var local9: tech.solnovia.dto.CheckPhase? = null
        var local10: String? = null
        var local11: app.dto.JurisdictionArea? = null
        var done = true
        while (done) {
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = false
                0 -> {
                    local0 = input.decodeStringElement(descriptor, i)
                    bitField0 = bitField0 or 0x1
                }
                1 -> {
                    local1 = input.decodeStringElement(descriptor, i)
                    bitField0 = bitField0 or 0x2
                }
                2 -> {
                    local2 = input.decodeStringElement(descriptor, i)
                    bitField0 = bitField0 or 0x4
                }
                3 -> {
                    local3 = input.decodeStringElement(descriptor, i)
                    bitField0 = bitField0 or 0x8
                }
                4 -> {
                    // The current local is handed back as the previous value, so a repeated key is
                    // decoded with the earlier result available to the element serializer.
                    local4 = input.decodeSerializableElement<SystemInfo>(descriptor, i, SystemInfoSerializer, local4)
                    bitField0 = bitField0 or 0x10
                }
                5 -> {
                    local5 = input.decodeSerializableElement<DeviceInfo>(descriptor, i, DeviceInfoSerializer, local5)
                    bitField0 = bitField0 or 0x20
                }
                6 -> {
                    // clientBrand is decoded as nullable yet still sets its bit, so an explicit
                    // null satisfies the required check while an absent key does not.
                    local6 = input.decodeNullableSerializableElement<String>(descriptor, i, String.serializer(), local6)
                    bitField0 = bitField0 or 0x40
                }
                7 -> {
                    local7 = input.decodeNullableSerializableElement<String>(descriptor, i, String.serializer(), local7)
                    bitField0 = bitField0 or 0x80
                }
                8 -> {
                    // The serializer for requestType is fetched from ClientInfo.serializers[8];
                    // the same entry is used in childSerializers and serialize, keeping all three
                    // consistent.
                    local8 = input.decodeNullableSerializableElement<tech.solnovia.dto.CheckRequestType>(descriptor, i, ClientInfo.serializers[8].value, local8)
                    bitField0 = bitField0 or 0x100
                }
                9 -> {
                    local9 = input.decodeNullableSerializableElement<tech.solnovia.dto.CheckPhase>(descriptor, i, ClientInfo.serializers[9].value, local9)
                    bitField0 = bitField0 or 0x200
                }
                10 -> {
                    local10 = input.decodeNullableSerializableElement<String>(descriptor, i, String.serializer(), local10)
                    bitField0 = bitField0 or 0x400
                }
                11 -> {
                    local11 = input.decodeNullableSerializableElement<app.dto.JurisdictionArea>(descriptor, i, JurisdictionAreaSerializer, local11)
                    bitField0 = bitField0 or 0x800
                }
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        // the first eight elements are required
        if ((bitField0 and 0xff) != 0xff) {
            // Example: a payload with every required key except deviceInfo gives 0xdf after
            // masking with 0xff, so this call throws before any construction.
            throwMissingFieldException(bitField0, 0xff, descriptor)
        }
        // The !! on the first six locals cannot fail after the mask check, since each of those
        // branches assigns a non-null decoded value; elements 6 and 7 are passed as read because
        // null is allowed for them.
        return ClientInfo(
            sessionId = local0!!,
            requestId = local1!!,
            userId = local2!!,
            deviceId = local3!!,
            systemInfo = local4!!,
            deviceInfo = local5!!,
            clientBrand = local6,
            customData = local7,
            requestType = local8,
            checkPhase = local9,
            initialRequestId = local10,
            jurisdictionArea = local11
        )
    }

    @OptIn(InternalSerializationApi::class)
    override fun serialize(encoder: Encoder, value: ClientInfo) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.sessionId)
        output.encodeStringElement(descriptor, 1, value.requestId)
        output.encodeStringElement(descriptor, 2, value.userId)
        output.encodeStringElement(descriptor, 3, value.deviceId)
        output.encodeSerializableElement(descriptor, 4, SystemInfoSerializer, value.systemInfo)
        output.encodeSerializableElement(descriptor, 5, DeviceInfoSerializer, value.deviceInfo)
        // Required nullable elements are always written, so a null clientBrand appears explicitly
        // and the decoder still sees the key.
        output.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.clientBrand)
        output.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.customData)
        // Each optional element is skipped when it is null and the format does not request default
        // encoding; an omitted key decodes back to null, so the round trip keeps the value.
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.requestType != null) {
            output.encodeNullableSerializableElement(descriptor, 8, ClientInfo.serializers[8].value, value.requestType)
        }
        if (output.shouldEncodeElementDefault(descriptor, 9) || value.checkPhase != null) {
            output.encodeNullableSerializableElement(descriptor, 9, ClientInfo.serializers[9].value, value.checkPhase)
        }
        if (output.shouldEncodeElementDefault(descriptor, 10) || value.initialRequestId != null) {
            output.encodeNullableSerializableElement(descriptor, 10, String.serializer(), value.initialRequestId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 11) || value.jurisdictionArea != null) {
            output.encodeNullableSerializableElement(descriptor, 11, JurisdictionAreaSerializer, value.jurisdictionArea)
        }
        output.endStructure(descriptor)
    }
}
