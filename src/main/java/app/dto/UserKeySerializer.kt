/*
 * Maps UserKey to and from a structured format: deviceId and userId are required strings, while
 * clientBrand and jurisdictionArea are optional nullable values. deserialize reads elements in
 * input order, records which arrived in a bitmask, and rejects the result when either required bit
 * is missing. serialize writes the two ids always and each optional value only if non-null or
 * defaults are requested.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.StringSerializer

public object UserKeySerializer : GeneratedSerializer<UserKey> {
    /**
     * Element order sets indices 0 to 3; the true flags mark clientBrand and jurisdictionArea as
     * optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.UserKey", this, 4).also {
            it.addElement("deviceId", false)
            it.addElement("userId", false)
            it.addElement("clientBrand", true)
            it.addElement("jurisdictionArea", true)
        }
    /**
     * Order must match the descriptor; both optional elements get nullable wrappers.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = {
        val nullableClientBrand = StringSerializer.nullable
        val nullableJurisdictionArea = JurisdictionAreaSerializer.nullable
        arrayOf(StringSerializer, StringSerializer, nullableClientBrand, nullableJurisdictionArea)
    }()
    public override fun deserialize(decoder: Decoder): UserKey {
        val desc = descriptor
        var deviceId: String? = null
        var userId: String? = null
        var clientBrand: String? = null
        var jurisdictionArea: JurisdictionArea? = null
        // Bits: 1 deviceId, 2 userId, 4 clientBrand, 8 jurisdictionArea.
        var seen: Int = 0
        val composite = decoder.beginStructure(desc)
        var loopVar = true
        while (loopVar) {
            val index = composite.decodeElementIndex(desc)
            when (index) {
                -1 -> loopVar = false
                0 -> {
                    deviceId = composite.decodeStringElement(desc, 0)
                    seen = seen or 1
                }
                1 -> {
                    userId = composite.decodeStringElement(desc, 1)
                    seen = seen or 2
                }
                2 -> {
                    // Decoded as nullable, so an explicit null in input gives null just like an
                    // absent key.
                    clientBrand = composite.decodeNullableSerializableElement(desc, 2,
                            StringSerializer, clientBrand)
                    seen = seen or 4
                }
                3 -> {
                    jurisdictionArea = composite.decodeNullableSerializableElement(desc,
                            3, JurisdictionAreaSerializer, jurisdictionArea)
                    seen = seen or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // The mask check below needs both low bits: input with deviceId, clientBrand and
        // jurisdictionArea gives seen 0xD, and 0xD and 0x3 is 0x1, so throwMissingFieldException
        // is called with the descriptor.
        composite.endStructure(desc)
        // seen marks the fields that were present in the input
        if ((seen and 0x3) != 0x3) throwMissingFieldException(seen, 0x3, desc)
        // Past the mask check both ids were decoded by decodeStringElement, which returns non-null
        // Strings, so these assertions hold.
        return UserKey(deviceId!!, userId!!, clientBrand, jurisdictionArea)
    }
    public override fun serialize(encoder: Encoder, value: UserKey) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        composite.encodeStringElement(desc, 0, value.deviceId)
        composite.encodeStringElement(desc, 1, value.userId)
        // With default settings a null clientBrand is omitted, and the same rule applies to
        // jurisdictionArea below.
        if (composite.shouldEncodeElementDefault(desc, 2) ||  value.clientBrand != null) {
            composite.encodeNullableSerializableElement(desc, 2, StringSerializer,
                    value.clientBrand)
        }
        if (composite.shouldEncodeElementDefault(desc, 3) ||  value.jurisdictionArea != null) {
            composite.encodeNullableSerializableElement(desc, 3, JurisdictionAreaSerializer,
                    value.jurisdictionArea)
        }
        composite.endStructure(desc)
    }
}
