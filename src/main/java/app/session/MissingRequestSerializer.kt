/*
 * Hand-written kotlinx.serialization serializer for MissingRequestWithMetadata with six elements:
 * originalKey, request and attemptTime are required, while attempt, key and environment are
 * optional. Deserialization tracks read elements in a bitmask and rejects input missing a required
 * one; serialization writes optional elements only when defaults must be encoded or the value
 * differs from its default, where key and environment defaults come from HostDefaults for the
 * originalKey. The Suppress annotation lets it reference internal serialization types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.session

import app.dto.MissingRequest
import app.hosts.HostDefaults
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object MissingRequestSerializer : GeneratedSerializer<MissingRequestWithMetadata> {

    /**
     * Element indexes 0 to 5 here must match the when branches in deserialize, the encode calls in
     * serialize and the order in childSerializers.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "tech.solnovia.sdk.MissingRequestWithMetadata", this, 6
    ).apply {
        addElement("originalKey", isOptional = false)
        addElement("request", isOptional = false)
        addElement("attemptTime", isOptional = false)
        addElement("attempt", isOptional = true)
        addElement("key", isOptional = true)
        addElement("environment", isOptional = true)
    }

    /**
     * One serializer per element in descriptor order; environment uses EnvironmentTypeSerializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer, MissingRequest.serializer(), LongSerializer, IntSerializer, StringSerializer, EnvironmentTypeSerializer
    )

    override fun deserialize(decoder: Decoder): MissingRequestWithMetadata {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        // Битовая маска прочитанных полей
        var seen = 0
        // Nullable until read; the mask check, not these nulls, decides whether the required
        // values arrived.
        var originalKey: String? = null
        var request: MissingRequest? = null
        var attemptTime: Long = 0L
        // Starts at 1, the same default that serialize omits, so an absent attempt decodes back to
        // 1.
        var attempt: Int = 1
        var key: String? = null
        var environment: EnvironmentType? = null

        var end = false
        while (!end) {
            // decodeElementIndex returns -1 once no elements remain, ending the loop; an index
            // outside 0 to 5 throws UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> end = true
                0 -> {
                    originalKey = composite.decodeStringElement(descriptor, 0)
                    // Each element sets its own bit: 0x1, 0x2, 0x4 for the required ones and 0x8,
                    // 0x10, 0x20 for the optional ones.
                    seen = seen or 0x1
                }
                1 -> {
                    request = composite.decodeSerializableElement(
                        descriptor, 1, MissingRequest.serializer(), request
                    )
                    seen = seen or 0x2
                }
                2 -> {
                    attemptTime = composite.decodeLongElement(descriptor, 2)
                    seen = seen or 0x4
                }
                3 -> {
                    attempt = composite.decodeIntElement(descriptor, 3)
                    seen = seen or 0x8
                }
                4 -> {
                    key = composite.decodeStringElement(descriptor, 4)
                    seen = seen or 0x10
                }
                5 -> {
                    environment = composite.decodeSerializableElement(
                        descriptor, 5, EnvironmentTypeSerializer, environment
                    )
                    seen = seen or 0x20
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // If only originalKey and request were read, seen is 0x3, and 0x3 and 0x7 is not 0x7, so
        // the check below throws for the missing attemptTime.
        composite.endStructure(descriptor)

        // originalKey, request и attemptTime обязательны
        if ((seen and 0x7) != 0x7) throwMissingFieldException(seen, 0x7, descriptor)

        // The !! cannot fail because the mask check guarantees elements 0 and 1 were read. The
        // class derives key (hostName) and environment (endpoint) from originalKey.
        return MissingRequestWithMetadata(
            originalKey!!, request!!, attemptTime, attempt
        )
    }

    override fun serialize(encoder: Encoder, value: MissingRequestWithMetadata) {
        val descriptor = descriptor
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)

        // Кодируем обязательные поля
        composite.encodeStringElement(descriptor, 0, value.originalKey)
        // Required elements are written unconditionally in index order 0, 1, 2 so that deserialize
        // always finds the three bits it checks.
        composite.encodeSerializableElement(
            descriptor, 1, MissingRequest.serializer(), value.request
        )
        composite.encodeLongElement(descriptor, 2, value.attemptTime)

        // Кодируем attempt, если требуется кодировать значения по умолчанию или оно отличается от значения по умолчанию
        if (composite.shouldEncodeElementDefault(descriptor, 3)
            || (value.attempt != 1)
        ) {
            composite.encodeIntElement(descriptor, 3, value.attempt)
        }

        // Кодируем key, если требуется кодировать значения по умолчанию или оно отличается от значения по умолчанию
        if (composite.shouldEncodeElementDefault(descriptor, 4)
            || (value.hostName != HostDefaults.forKey(value.originalKey).host)
        ) {
            composite.encodeStringElement(descriptor, 4, value.hostName)
        }

        // Кодируем environment, если требуется кодировать значения по умолчанию или оно отличается от значения по умолчанию
        if (composite.shouldEncodeElementDefault(descriptor, 5)
            || (value.endpoint != HostDefaults.forKey(value.originalKey).url)
        ) {
            // Environment is compared with the url from HostDefaults for originalKey, so only a
            // non-default endpoint is written unless defaults are forced.
            composite.encodeSerializableElement(
                descriptor, 5, EnvironmentTypeSerializer, value.endpoint
            )
        }

        composite.endStructure(descriptor)
    }
}
