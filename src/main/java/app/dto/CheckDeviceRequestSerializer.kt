/*
 * Converts CheckDeviceRequest to and from any kotlinx format by element index. deserialize reads
 * elements in whatever order the decoder yields them, keeps each in a local, records a presence
 * bitmask, and hands the mask plus the values to the CheckDeviceRequest constructor. serialize
 * writes the two app lists only when they are non-null or the format asks for defaults, and always
 * writes checkContext and dataCollectionErrors. List serializers come from
 * CheckDeviceRequest.serializers, read by element position through .value.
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
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

internal object CheckDeviceRequestSerializer : GeneratedSerializer<CheckDeviceRequest> {
    /**
     * Element order sets the indices 0 to 3 used throughout; true marks appItems and pcAppItems as
     * optional, while checkContext and dataCollectionErrors are required.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.CheckDeviceRequest", this, 4).also {
            it.addElement("appItems", true)
            it.addElement("pcAppItems", true)
            it.addElement("checkContext", false)
            it.addElement("dataCollectionErrors", false)
        }
    /**
     * Order must match the descriptor; slots 0 and 1 wrap the list serializers as nullable, and
     * slot 2 uses CheckContextSerializer directly instead of serializers[2].
     */
    public override fun childSerializers(): Array<KSerializer<*>> = {
        val serializers = CheckDeviceRequest.serializers
        arrayOf((serializers[0]!!.value as KSerializer<Any>).nullable,
                (serializers[1]!!.value as KSerializer<Any>).nullable,
                CheckContextSerializer, serializers[3]!!.value as KSerializer<*>)
    }()
    public override fun deserialize(decoder: Decoder): CheckDeviceRequest {
        val desc = descriptor
        var appItems: List<DeviceAppItem?>? = null
        var pcAppItems: List<DeviceAppItem?>? = null
        var checkContext: CheckContext? = null
        var dataCollectionErrors: List<DataCollectionError>? = null
        // Bit i is set once element i is read, so input holding only appItems and checkContext
        // gives 1 or 4 = 5.
        var seen: Int = 0
        val composite = decoder.beginStructure(desc)
        val serializers = CheckDeviceRequest.serializers
        var loopVar = true
        while (loopVar) {
            val index = composite.decodeElementIndex(desc)
            // An index of -1 means the structure has no more elements; any index above 3 is
            // rejected with UnknownFieldException.
            when (index) {
                -1 -> loopVar = false
                0 -> {
                    appItems = composite.decodeNullableSerializableElement(desc, 0,
                            serializers[0]!!.value as DeserializationStrategy<List<DeviceAppItem?>?>,
                            appItems)
                    seen = seen or 1
                }
                1 -> {
                    pcAppItems = composite.decodeNullableSerializableElement(desc, 1,
                            serializers[1]!!.value as DeserializationStrategy<List<DeviceAppItem?>?>,
                            pcAppItems)
                    seen = seen or 2
                }
                2 -> {
                    // No null check is made here or after the loop, so an absent checkContext
                    // reaches the constructor as null together with seen.
                    checkContext = composite.decodeSerializableElement(desc, 2,
                            CheckContextSerializer, checkContext)
                    seen = seen or 4
                }
                3 -> {
                    dataCollectionErrors = composite.decodeSerializableElement(desc, 3,
                            serializers[3]!!.value as DeserializationStrategy<List<DataCollectionError>>,
                            dataCollectionErrors)
                    seen = seen or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(desc)
        // seen marks the fields that were present in the input
        return CheckDeviceRequest(seen, appItems, pcAppItems, checkContext, dataCollectionErrors)
    }
    public override fun serialize(encoder: Encoder, value: CheckDeviceRequest) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        val serializers = CheckDeviceRequest.serializers
        // With default settings a null appItems is left out entirely instead of being written as
        // an explicit null; pcAppItems below follows the same rule.
        if (composite.shouldEncodeElementDefault(desc, 0) ||  value.appItems != null) {
            composite.encodeNullableSerializableElement(desc, 0,
                    serializers[0]!!.value as SerializationStrategy<List<DeviceAppItem?>?>,
                    value.appItems)
        }
        if (composite.shouldEncodeElementDefault(desc, 1) ||  value.pcAppItems != null) {
            composite.encodeNullableSerializableElement(desc, 1,
                    serializers[1]!!.value as SerializationStrategy<List<DeviceAppItem?>?>,
                    value.pcAppItems)
        }
        // Required elements are written unconditionally, in index order.
        composite.encodeSerializableElement(desc, 2, CheckContextSerializer, value.checkContext)
        composite.encodeSerializableElement(desc, 3,
                serializers[3]!!.value as SerializationStrategy<List<DataCollectionError>>,
                value.dataCollectionErrors)
        composite.endStructure(desc)
    }
}
