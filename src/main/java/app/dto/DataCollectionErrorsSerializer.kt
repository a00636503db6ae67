/*
 * Reads and writes DataCollectionErrors as a two-element structure, "type" at index 0 and "errors"
 * at index 1, and both are required. The descriptor fixes those indices. childSerializers,
 * deserialize and serialize all fetch the element serializers by the same index from
 * DataCollectionErrors.childSerializers, so that array's order must match the descriptor. Decoding
 * accepts the elements in any order and records each one in a bitmask. After endStructure it fails
 * if either element is absent. The file-level suppression gives access to internal library members
 * such as PluginGeneratedSerialDescriptor and throwMissingFieldException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import app.session.DataType
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object DataCollectionErrorsSerializer : GeneratedSerializer<DataCollectionErrors> {

    /**
     * The count 2 must equal the number of addElement calls, and the order of those calls sets the
     * indices 0 and 1 that deserialize and serialize use.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "tech.solnovia.dto.DataCollectionErrors",
        this,
        2
    ).also {
        // Passing false marks each element as non-optional in the descriptor; the bitmask check in
        // deserialize is what actually rejects input missing one.
        it.addElement("type", false)
        it.addElement("errors", false)
    }

    /**
     * This relies on DataCollectionErrors.childSerializers holding exactly two non-null entries in
     * descriptor order. A null entry throws, and a third entry would not match the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        DataCollectionErrors.childSerializers.map {
            it!!.value as KSerializer<*>
        }.toTypedArray()

    override fun deserialize(decoder: Decoder): DataCollectionErrors {
        val cDecoder: CompositeDecoder = decoder.beginStructure(descriptor)

        val serializers = DataCollectionErrors.childSerializers
        var type: DataType? = null
        // Bit value 1 means type was read and 2 means errors was read; for example, input holding
        // only "errors" leaves seen = 2, and 2 and 0b11 = 2, not 3, so decoding throws.
        var seen = 0
        var errors: List<String>? = null

        var decoding = true
        while (decoding) {
            // Indices come back in the order the input supplies them; any index other than 0, 1 or
            // DECODE_DONE, such as 2, throws UnknownFieldException.
            when (val i = cDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decoding = false

                0 -> {
                    type = cDecoder.decodeSerializableElement(
                        descriptor,
                        0,
                        serializers[0]!!.value as DeserializationStrategy<DataType>,
                        type
                    )
                    seen = seen or 1
                }

                1 -> {
                    // The element is decoded as Any? and then cast; the cast to List<String> does
                    // not check the type of each element.
                    errors =
                        cDecoder.decodeSerializableElement(
                            descriptor,
                            1,
                            serializers[1]!!.value as DeserializationStrategy<Any?>,
                            errors
                        ) as List<String>
                    seen = seen or 2
                }

                else -> throw UnknownFieldException(i)
            }
        }

        cDecoder.endStructure(descriptor)

        // both elements are required
        if ((seen and 0b11) != 0b11) throwMissingFieldException(seen, 0b11, descriptor)

        // Once the mask check has passed, both branches have run, so type and errors have been
        // assigned.
        return DataCollectionErrors(
            type = type!!,
            errors = errors!!
        )
    }

    override fun serialize(encoder: Encoder, value: DataCollectionErrors) {
        // Both elements are always written, in index order 0 then 1, with no omission of any
        // value.
        val cEncoder: CompositeEncoder = encoder.beginStructure(descriptor)

        val serializers = DataCollectionErrors.childSerializers
        cEncoder.encodeSerializableElement(descriptor, 0, serializers[0]!!.value as SerializationStrategy<Any?>, value.type)
        cEncoder.encodeSerializableElement(descriptor, 1, serializers[1]!!.value as SerializationStrategy<Any?>, value.errors)

        cEncoder.endStructure(descriptor)
    }
}
