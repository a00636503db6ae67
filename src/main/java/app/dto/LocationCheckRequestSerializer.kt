/*
 * Converts LocationCheckRequest to and from an eight-element structure: a check context, three
 * sets of metric items, a device item, a list of collection errors, and an optional apps hash and
 * apps count. Decoding fills nullable locals by element index and marks each one in bitMask. It
 * then demands the first six elements before building the request, while the two optional ones
 * stay null when absent. Encoding writes the six required elements in order, and writes the two
 * optional ones only when they are non-null or when the format asks for defaults. The three metric
 * sets and the error list use serializers taken from LocationCheckRequest.serializers at the
 * matching index.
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
import kotlinx.serialization.internal.throwMissingFieldException

internal object LocationCheckRequestSerializer : GeneratedSerializer<LocationCheckRequest> {
    /**
     * Element order fixes the indices used by childSerializers, by both when-blocks and by the
     * 0x3f mask. Inserting an element before appsHash would shift appsHash and appsCount and
     * change which bits the required check covers.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.LocationCheckRequest", this, 8).apply {
            addElement("checkContext", false)
            addElement("gpsItems", false)
            addElement("wifiItems", false)
            addElement("cellsItems", false)
            addElement("deviceInfoItem", false)
            addElement("dataCollectionErrors", false)
            addElement("appsHash", true)
            addElement("appsCount", true)
        }

    /**
     * Entries 1, 2, 3 and 5 must be fetched from LocationCheckRequest.serializers at the same
     * index as their element. The unchecked casts assume those slots hold serializers for
     * Set<MetricItem> and List<String>. checkContext and deviceInfoItem use their serializer
     * objects directly.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        CheckContextSerializer,
        LocationCheckRequest.serializers[1]!!.value as KSerializer<Set<MetricItem>>,
        LocationCheckRequest.serializers[2]!!.value as KSerializer<Set<MetricItem>>,
        LocationCheckRequest.serializers[3]!!.value as KSerializer<Set<MetricItem>>,
        DeviceItemSerializer,
        LocationCheckRequest.serializers[5]!!.value as KSerializer<List<String>>,
        String.serializer().nullable,
        Int.serializer().nullable,
    )

    override fun deserialize(decoder: Decoder): LocationCheckRequest {
        val desc = descriptor
        val composite = decoder.beginStructure(desc)
        // Fetched once, so branches 1, 2, 3 and 5 can index it directly.
        val serializers = LocationCheckRequest.serializers
        // Bit n is set once element n is decoded. For example, input with only checkContext and
        // appsCount gives 0x1 or 0x80 = 0x81. The mask tells absent elements from decoded ones.
        var bitMask = 0
        // Required elements start as null and are unwrapped with !! only after the mask check has
        // shown that each one was decoded.
        var checkContext: CheckContext? = null
        var currentGpsItems: Set<MetricItem>? = null
        var currentWifiItems: Set<MetricItem>? = null
        var currentCellsItems: Set<MetricItem>? = null
        var deviceInfoItem: DeviceItem? = null
        var dataCollectionErrors: List<String>? = null
        var appsHash: String? = null
        var appsCount: Int? = null
        var loop = true
        while (loop) {
            // DECODE_DONE ends the loop, and any index outside 0..7 aborts with
            // UnknownFieldException.
            when (val item = composite.decodeElementIndex(desc)) {
                CompositeDecoder.DECODE_DONE -> {
                    loop = false
                }
                0 -> {
                    // The value already held is passed as the previous value, so a format that
                    // merges repeated elements can combine them. It is null the first time the
                    // element is seen.
                    checkContext = composite.decodeSerializableElement(
                        desc,
                        item,
                        CheckContextSerializer,
                        checkContext
                    )
                    bitMask = bitMask or 0x1
                }
                1 -> {
                    currentGpsItems = composite.decodeSerializableElement(
                        desc,
                        item,
                        serializers[1]!!.value as DeserializationStrategy<Set<MetricItem>>,
                        currentGpsItems
                    )
                    bitMask = bitMask or 0x2
                }
                2 -> {
                    currentWifiItems = composite.decodeSerializableElement(
                        desc,
                        item,
                        serializers[2]!!.value as DeserializationStrategy<Set<MetricItem>>,
                        currentWifiItems
                    )
                    bitMask = bitMask or 0x4
                }
                3 -> {
                    currentCellsItems = composite.decodeSerializableElement(
                        desc,
                        item,
                        serializers[3]!!.value as DeserializationStrategy<Set<MetricItem>>,
                        currentCellsItems
                    )
                    bitMask = bitMask or 0x8
                }
                4 -> {
                    deviceInfoItem = composite.decodeSerializableElement(
                        desc,
                        item,
                        DeviceItemSerializer,
                        deviceInfoItem
                    )
                    bitMask = bitMask or 0x10
                }
                5 -> {
                    dataCollectionErrors = composite.decodeSerializableElement(
                        desc,
                        item,
                        serializers[5]!!.value as DeserializationStrategy<List<String>>,
                        dataCollectionErrors
                    )
                    bitMask = bitMask or 0x20
                }
                6 -> {
                    // The optional elements use the nullable call. An explicit null in the input
                    // sets bit 0x40 but leaves appsHash null, the same result as absence.
                    appsHash = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        String.serializer(),
                        appsHash
                    )
                    bitMask = bitMask or 0x40
                }
                7 -> {
                    appsCount = composite.decodeNullableSerializableElement(
                        desc,
                        item,
                        Int.serializer(),
                        appsCount
                    )
                    bitMask = bitMask or 0x80
                }
                else -> {
                    throw UnknownFieldException(item)
                }
            }
        }
        // The structure is closed before validation, so the decoder has consumed the whole object
        // even when a required element then turns out to be absent.
        composite.endStructure(desc)
        // The first six are required; the fields go in descriptor order. The three sets share a
        // type, so swapping them would still compile.
        if ((bitMask and 0x3f) != 0x3f) throwMissingFieldException(bitMask, 0x3f, desc)
        // Once the check has passed, none of these !! unwraps can fail. For example, input lacking
        // only appsHash gives 0xbf, and 0xbf and 0x3f is 0x3f, so the request is built with
        // appsHash null.
        return LocationCheckRequest(
            checkContext!!,
            currentGpsItems!!,
            currentWifiItems!!,
            currentCellsItems!!,
            deviceInfoItem!!,
            dataCollectionErrors!!,
            appsHash,
            appsCount
        )
    }

    override fun serialize(encoder: Encoder, value: LocationCheckRequest) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        val serializers = LocationCheckRequest.serializers
        // The six required elements are written unconditionally, in descriptor order.
        composite.encodeSerializableElement(
            desc,
            0,
            CheckContextSerializer,
            value.checkContext
        )
        composite.encodeSerializableElement(
            desc,
            1,
            serializers[1]!!.value as SerializationStrategy<Set<MetricItem>>,
            value.gpsItems
        )
        composite.encodeSerializableElement(
            desc,
            2,
            serializers[2]!!.value as SerializationStrategy<Set<MetricItem>>,
            value.wifiItems
        )
        composite.encodeSerializableElement(
            desc,
            3,
            serializers[3]!!.value as SerializationStrategy<Set<MetricItem>>,
            value.cellsItems
        )
        composite.encodeSerializableElement(
            desc,
            4,
            DeviceItemSerializer,
            value.deviceInfoItem
        )
        composite.encodeSerializableElement(
            desc,
            5,
            serializers[5]!!.value as SerializationStrategy<List<String>>,
            value.dataCollectionErrors
        )
        // appsHash and appsCount are dropped when null unless the format asks for defaults. A
        // decoder may therefore find them absent, which deserialize treats the same as null.
        if (composite.shouldEncodeElementDefault(desc, 6) || (value.appsHash != null)) {
            composite.encodeNullableSerializableElement(desc, 6, String.serializer(), value.appsHash)
        }
        if (composite.shouldEncodeElementDefault(desc, 7) || (value.appsCount != null)) {
            composite.encodeNullableSerializableElement(desc, 7, Int.serializer(), value.appsCount)
        }
        composite.endStructure(desc)
    }
}
