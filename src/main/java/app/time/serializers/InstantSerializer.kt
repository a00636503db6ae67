/*
 * Writes kotlinx-datetime Instant values as their ISO-8601 string and parses them back. It is
 * declared as a primitive string, so formats see a plain string field.
 */
package app.time.serializers

import kotlinx.datetime.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object InstantSerializer : KSerializer<Instant> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Instant", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: Instant) { encoder.encodeString(value.toString()) }
    /**
     * Instant.parse throws on malformed text, so a bad value fails decoding instead of producing a
     * default.
     */
    override fun deserialize(decoder: Decoder): Instant = Instant.parse(decoder.decodeString())
}
