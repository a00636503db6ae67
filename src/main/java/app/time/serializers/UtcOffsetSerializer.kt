/*
 * Writes a UtcOffset as its ISO offset string and parses it back. It is declared as a primitive
 * string, so formats store a plain field.
 */
package app.time.serializers

import kotlinx.datetime.UtcOffset
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object UtcOffsetSerializer : KSerializer<UtcOffset> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("UtcOffset", PrimitiveKind.STRING)
    /**
     * A zero offset is written as Z, which UtcOffset.parse accepts when it reads the value back.
     */
    override fun serialize(encoder: Encoder, value: UtcOffset) { encoder.encodeString(value.toString()) }
    override fun deserialize(decoder: Decoder): UtcOffset = UtcOffset.parse(decoder.decodeString())
}
