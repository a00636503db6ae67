/*
 * Serializes EnvironmentType by hand with kotlinx.serialization as five string elements: a
 * required prefix and four optional values derived from it. Serializing writes the prefix, then
 * writes each derived value only when it differs from what the prefix would produce or when the
 * encoder asks for defaults. Deserializing reads the elements in any order and records which ones
 * arrived in a bitmask. It fails if the prefix is missing, and rebuilds the object from the prefix
 * alone, so the other decoded values are not passed on. The suppression lets the file use internal
 * library helpers such as GeneratedSerializer and throwMissingFieldException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.session

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object EnvironmentTypeSerializer : GeneratedSerializer<EnvironmentType> {

    override val descriptor: SerialDescriptor
        = buildClassSerialDescriptor("tech.solnovia.sdk.EnvironmentType") {
            element("prefix", String.serializer().descriptor)
            element("environmentPrefix", String.serializer().descriptor, isOptional = true)
            element("defaultHostPrefix", String.serializer().descriptor, isOptional = true)
            element("defaultHostURL", String.serializer().descriptor, isOptional = true)
            element("routingServiceURL", String.serializer().descriptor, isOptional = true)
        }



    /**
     * One String serializer per descriptor element, in the same order as indices 0 to 4.
     */
    public override fun childSerializers(): Array<KSerializer<*>> {

        val serial = String.serializer()

        return arrayOf(serial, serial, serial, serial, serial)

    }



    public override fun serialize(encoder: Encoder, value: EnvironmentType) {

        val desc = descriptor

        val composite = encoder.beginStructure(desc)

        composite.encodeStringElement(desc, 0, value.prefix)

        val domain = value.domainPrefix

        val index = desc

        // The default for element 1 is the prefix with underscores turned into hyphens. Prefix
        // "eu_west" gives "eu-west", so a domainPrefix of "eu-west" is skipped unless defaults are
        // forced.
        if (composite.shouldEncodeElementDefault(index, 1) || domain != value.prefix.replace("_", "-")) {

            composite.encodeStringElement(desc, 1, domain)

        }

        val fallbackHost1 = value.defaultHost

        // The remaining defaults are built from the domain prefix, not the raw prefix, so a
        // non-default domain also shifts what counts as default here and below.
        if (composite.shouldEncodeElementDefault(index, 2) || fallbackHost1 != domain + "fallback") {

            composite.encodeStringElement(desc, 2, fallbackHost1)

        }

        val fallbackUrl = value.host

        if (composite.shouldEncodeElementDefault(index, 3) || fallbackUrl != "https://" + domain + "fallback.sdk-service.example") {

            composite.encodeStringElement(desc, 3, fallbackUrl)

        }

        val routing = value.routingUrl

        if (composite.shouldEncodeElementDefault(index, 4) || routing != "https://" + domain + "routing.sdk-service.example") {

            composite.encodeStringElement(desc, 4, routing)

        }

        composite.endStructure(desc)

    }

    public override fun deserialize(decoder: Decoder): EnvironmentType {

        val desc = descriptor

        val composite = decoder.beginStructure(desc)

        var done = false

        // Bit n is set only when element n was decoded. This tells absent fields apart from
        // decoded ones.
        var mask = 0

        var prefix: String? = null

        var domainPrefix: String? = null

        var fallbackHost: String? = null

        var fallbackUrl: String? = null

        var routingUrl: String? = null

        // Example: input holding only prefix and routingServiceURL ends with mask 0b10001, which
        // passes the prefix check below.
        while (!done) {

            // decodeElementIndex returns -1 when the structure ends, and any index outside 0 to 4
            // is rejected.
            when (val index = composite.decodeElementIndex(desc)) {

                -1 -> done = true

                0 -> {

                    prefix = composite.decodeStringElement(desc, 0)

                    mask = mask or 0b1

                }

                1 -> {

                    domainPrefix = composite.decodeStringElement(desc, 1)

                    mask = mask or 0b10

                }

                2 -> {

                    fallbackHost = composite.decodeStringElement(desc, 2)

                    mask = mask or 0b100

                }

                3 -> {

                    fallbackUrl = composite.decodeStringElement(desc, 3)

                    mask = mask or 0b1000

                }

                4 -> {

                    routingUrl = composite.decodeStringElement(desc, 4)

                    mask = mask or 0b10000

                }

                else -> throw UnknownFieldException(index)

            }

        }

        composite.endStructure(desc)

        // If prefix is absent, it stays null and bit 0 stays clear. The constructor takes only the
        // prefix and derives the hosts and URLs from it.
        if ((mask and 0x1) != 0x1) throwMissingFieldException(mask, 0x1, desc)
        // The !! holds here, since bit 0 is set only right after prefix is assigned a decoded
        // string.
        return EnvironmentType(prefix!!)

    }

}
