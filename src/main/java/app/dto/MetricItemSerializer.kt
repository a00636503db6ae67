/*
 * Converts MetricItem to and from three elements: metric, value and an optional timestamp.
 * Decoding collects the values and a presence mask and hands both to MetricItem's mask-taking
 * constructor. That constructor performs the required-field check and uses the current time when
 * no timestamp was decoded. Encoding always writes metric and value. It writes timestamp only when
 * the format asks for defaults or when the timestamp differs from a clock reading taken during the
 * write.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object MetricItemSerializer : GeneratedSerializer<MetricItem> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.MetricItem", this, 3).apply {
            addElement("metric", false)
            addElement("value", false)
            addElement("timestamp", true)
        }

    /**
     * Index 0 reuses the lazily built MetricType serializer held in MetricItem.serializers;
     * indices 1 and 2 are plain Long serializers.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        MetricItem.serializers[0]!!.value as KSerializer<*>,
        Long.serializer(),
        Long.serializer(),
    )

    override fun deserialize(decoder: Decoder): MetricItem {
        val desc = descriptor
        val composite = decoder.beginStructure(desc)
        val serializers = MetricItem.serializers
        var bitMask = 0
        var metric: MetricType? = null
        var value = 0L
        // If timestamp never arrives, this 0 is still passed to the constructor, which ignores it
        // because bit 0x4 is clear.
        var timestamp = 0L
        var loop = true
        while (loop) {
            when (val item = composite.decodeElementIndex(desc)) {
                CompositeDecoder.DECODE_DONE -> {
                    loop = false
                }
                0 -> {
                    metric = composite.decodeSerializableElement(
                        desc,
                        item,
                        serializers[0]!!.value as DeserializationStrategy<MetricType>,
                        metric
                    )
                    bitMask = bitMask or 0x1
                }
                1 -> {
                    value = composite.decodeLongElement(desc, item)
                    bitMask = bitMask or 0x2
                }
                2 -> {
                    timestamp = composite.decodeLongElement(desc, item)
                    bitMask = bitMask or 0x4
                }
                else -> {
                    throw UnknownFieldException(item)
                }
            }
        }
        composite.endStructure(desc)
        // No mask check runs here; the constructor does it. For example, mask 0x3 builds an item
        // stamped with the current time, while mask 0x1 fails inside the constructor.
        return MetricItem(bitMask, metric, value, timestamp)
    }

    override fun serialize(encoder: Encoder, value: MetricItem) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        val serializers = MetricItem.serializers
        composite.encodeSerializableElement(
            desc,
            0,
            serializers[0]!!.value as SerializationStrategy<MetricType>,
            value.metric
        )
        composite.encodeLongElement(desc, 1, value.value)
        // The comparison is against a fresh clock reading. When defaults are off, a timestamp
        // equal to the millisecond of encoding is omitted and any other value is written.
        if (composite.shouldEncodeElementDefault(desc, 2) || (value.timestamp != System.currentTimeMillis())) {
            composite.encodeLongElement(desc, 2, value.timestamp)
        }
        composite.endStructure(desc)
    }
}
