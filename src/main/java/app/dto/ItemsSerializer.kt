/*
 * Serializes Items<T>, a generic structure of six non-optional elements; the serializer for the
 * row type T is supplied at construction. Rows are handled as a LinkedHashSet of T built from that
 * serializer, while the errors element at index 5 reuses the lazy serializer stored in
 * Items.childSerializers. Deserialize collects elements in any order, marks each one in a seen
 * bitmask, and passes the mask and values to the Items constructor that takes them. Serialize
 * writes all six elements in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LinkedHashSetSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

class ItemsSerializer<T>(typeSerial0: GeneratedSerializer<T>) : GeneratedSerializer<Items<T>> {
    override val descriptor: PluginGeneratedSerialDescriptor
    val typeSerial0: GeneratedSerializer<T>

    init {
        // The count of 6 must match the six addElement calls, whose order defines the indices 0 to
        // 5 used in every method below.
        val pluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("tech.solnovia.dto.Items", this, 6)
        pluginGeneratedSerialDescriptor.addElement("idType", false)
        pluginGeneratedSerialDescriptor.addElement("systemInfo", false)
        pluginGeneratedSerialDescriptor.addElement("userKey", false)
        pluginGeneratedSerialDescriptor.addElement("collectionId", false)
        pluginGeneratedSerialDescriptor.addElement("rows", false)
        pluginGeneratedSerialDescriptor.addElement("errors", false)
        descriptor = pluginGeneratedSerialDescriptor
        this.typeSerial0 = typeSerial0
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Only entry 5 of Items.childSerializers is read here; the other elements use serializers
        // named directly.
        val lazySerializers = Items.childSerializers
        val stringSerializer = StringSerializer
        return arrayOf<KSerializer<*>>(
            stringSerializer,
            SystemInfoSerializer,
            UserKeySerializer,
            stringSerializer,
            LinkedHashSetSerializer(typeSerial0),
            lazySerializers[5]!!.value as KSerializer<*>,
        )
    }

    override fun deserialize(decoder: Decoder): Items<T> {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        val lazySerializers = Items.childSerializers
        // Bits 0x1 to 0x20 mark indices 0 to 5. For example, reading every element except errors
        // leaves seen = 0x1f.
        var seen = 0
        var idType: String? = null
        var systemInfo: SystemInfo? = null
        var userKey: UserKey? = null
        var collectionId: String? = null
        var rows: Set<T>? = null
        var errors: Set<*>? = null
        var reading = true
        while (reading) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> {
                    idType = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    systemInfo = composite.decodeSerializableElement(descriptor, 1, SystemInfoSerializer, systemInfo)
                    seen = seen or 2
                }
                2 -> {
                    userKey = composite.decodeSerializableElement(descriptor, 2, UserKeySerializer, userKey)
                    seen = seen or 4
                }
                3 -> {
                    collectionId = composite.decodeStringElement(descriptor, 3)
                    seen = seen or 8
                }
                4 -> {
                    rows = composite.decodeSerializableElement(descriptor, 4, LinkedHashSetSerializer(typeSerial0), rows)
                    seen = seen or 0x10
                }
                5 -> {
                    errors = composite.decodeSerializableElement(
                        descriptor,
                        5,
                        lazySerializers[5]!!.value as DeserializationStrategy<Set<*>>,
                        errors,
                    )
                    seen = seen or 0x20
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // The Items constructor gets the raw mask and values that may be null. Which fields it
        // requires is decided in that constructor, not here.
        return Items(seen, idType, systemInfo, userKey, collectionId, rows, errors)
    }

    override fun serialize(encoder: Encoder, value: Items<T>) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        val lazySerializers = Items.childSerializers
        composite.encodeStringElement(descriptor, 0, value.idType)
        composite.encodeSerializableElement(descriptor, 1, SystemInfoSerializer, value.systemInfo)
        composite.encodeSerializableElement(descriptor, 2, UserKeySerializer, value.userKey)
        composite.encodeStringElement(descriptor, 3, value.collectionId)
        // Rows are encoded with the same wrapping of typeSerial0 that deserialize uses, so written
        // rows can be read back the same way.
        composite.encodeSerializableElement(descriptor, 4, LinkedHashSetSerializer(typeSerial0), value.rows)
        composite.encodeSerializableElement(
            descriptor,
            5,
            lazySerializers[5]!!.value as SerializationStrategy<Set<*>>,
            value.errors,
        )
        composite.endStructure(descriptor)
    }

    /**
     * Returns the single serializer for T that was given at construction.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(typeSerial0)
    }
}
