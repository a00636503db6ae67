/*
 * Encodes and decodes DeviceInfo element by element: brand, model and osVersion are required
 * strings, apiLevel an optional nullable Int. deserialize fills locals in input order, then
 * rejects any missing string with MissingFieldException before building the object. serialize
 * always writes the three strings and writes apiLevel only when it is non-null or the format asks
 * for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object DeviceInfoSerializer : GeneratedSerializer<DeviceInfo> {
    /**
     * Element order fixes the indices 0 to 3 used in both directions; only apiLevel is flagged
     * optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.DeviceInfo", this, 4).also {
            it.addElement("brand", false)
            it.addElement("model", false)
            it.addElement("osVersion", false)
            it.addElement("apiLevel", true)
        }
    /**
     * Must line up with the descriptor order; apiLevel alone is wrapped as nullable.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = {
        val nullableApiLevel = IntSerializer.nullable
        arrayOf(StringSerializer, StringSerializer, StringSerializer, nullableApiLevel)
    }()
    public override fun deserialize(decoder: Decoder): DeviceInfo {
        val desc = descriptor
        var brand: String? = null
        var model: String? = null
        var osVersion: String? = null
        var apiLevel: Int? = null
        var seen: Int = 0
        val composite = decoder.beginStructure(desc)
        var loopVar = true
        while (loopVar) {
            val index = composite.decodeElementIndex(desc)
            when (index) {
                -1 -> loopVar = false
                // decodeStringElement yields a non-null String, so brand stays null only if its
                // key never appears.
                0 -> {
                    brand = composite.decodeStringElement(desc, 0)
                    seen = seen or 1
                }
                1 -> {
                    model = composite.decodeStringElement(desc, 1)
                    seen = seen or 2
                }
                2 -> {
                    osVersion = composite.decodeStringElement(desc, 2)
                    seen = seen or 4
                }
                3 -> {
                    // Decoded as nullable, so an explicit null and an absent key both leave
                    // apiLevel null.
                    apiLevel = composite.decodeNullableSerializableElement(
                        desc, 3, IntSerializer, apiLevel
                    )
                    seen = seen or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Required strings are checked in the order brand, model, osVersion, so only the first
        // missing one is reported: input carrying just model fails on brand.
        composite.endStructure(desc)
        // seen marks the fields that were present in the input
        return DeviceInfo(
            brand ?: throw MissingFieldException("brand", desc.serialName),
            model ?: throw MissingFieldException("model", desc.serialName),
            osVersion ?: throw MissingFieldException("osVersion", desc.serialName),
            apiLevel
        )
    }
    public override fun serialize(encoder: Encoder, value: DeviceInfo) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        composite.encodeStringElement(desc, 0, value.brand)
        composite.encodeStringElement(desc, 1, value.model)
        composite.encodeStringElement(desc, 2, value.osVersion)
        // Under default settings a null apiLevel produces no key at all.
        if (composite.shouldEncodeElementDefault(desc, 3) ||  value.apiLevel != null) {
            composite.encodeNullableSerializableElement(desc, 3, IntSerializer, value.apiLevel)
        }
        composite.endStructure(desc)
    }
}
