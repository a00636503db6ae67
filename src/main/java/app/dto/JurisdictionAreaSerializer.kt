/*
 * Reads and writes JurisdictionArea as a structure of two required strings, id and name.
 * Deserialize loops over element indices and records each element it sees in a bit mask. If either
 * bit is still unset after the structure ends, it fails through throwMissingFieldException.
 * Serialize always writes both strings in descriptor order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object JurisdictionAreaSerializer : GeneratedSerializer<JurisdictionArea> {
    /**
     * Index 0 is id and index 1 is name, the same indices used in every encode and decode call.
     * Neither element is optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.JurisdictionArea", this, 2).apply {
            addElement("id", false)
            addElement("name", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer()
    )

    /**
     * The mask is 0x3 when both arrive. If only id arrives, it is 0x1, and decoding fails naming
     * name as missing.
     */
    override fun deserialize(decoder: Decoder): JurisdictionArea {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var _mask0 = 0
        var id: String? = null
        var name: String? = null
        var loop = true
        while (loop) {
            // The two elements may arrive in either order, and a repeated element overwrites the
            // earlier value. Any index other than 0 or 1 throws UnknownFieldException.
            when (val index = input.decodeElementIndex(desc)) {
                DECODE_DONE -> { loop = false }
                0 -> { id = input.decodeStringElement(desc, 0); _mask0 = _mask0 or 0x1 }
                1 -> { name = input.decodeStringElement(desc, 1); _mask0 = _mask0 or 0x2 }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(desc)
        // This check runs after endStructure. Passing the mask together with 0x3 lets the
        // exception report exactly which required elements are unset.
        if ((_mask0 and 0x3) != 0x3) throwMissingFieldException(_mask0, 0x3, desc)
        // Neither !! can fail here, because the mask check above guarantees that both values were
        // assigned.
        return JurisdictionArea(
            id = id!!,
            name = name!!,
        )
    }

    /**
     * Writes both elements every time, in index order, because neither has a default.
     */
    override fun serialize(encoder: Encoder, value: JurisdictionArea) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        output.encodeStringElement(desc, 0, value.id)
        output.encodeStringElement(desc, 1, value.name)
        output.endStructure(desc)
    }
}
