@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Serializer for BatchedItems<T>. typeSerial0 handles each element of rows. Element indices 0 to 8
 * must line up across the descriptor, childSerializers, deserialize and serialize.
 */
class BatchedItemsSerializer<T>(
    private val typeSerial0: KSerializer<T>,
) : GeneratedSerializer<BatchedItems<T>> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.BatchedItems", this, 9).apply {
            addElement("idType", false)
            addElement("systemInfo", false)
            addElement("userKey", false)
            addElement("collectionId", false)
            addElement("batchNumber", false)
            addElement("totalBatches", false)
            addElement("rows", false)
            addElement("errors", false)
            // Only gpsRows is optional, so it is the only element that may be absent on decode and
            // skipped on encode.
            addElement("gpsRows", true)
        }

    /**
     * Array order must follow the descriptor indices: position i serializes element i.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            StringSerializer,
            SystemInfoSerializer,
            UserKeySerializer,
            StringSerializer,
            IntSerializer,
            IntSerializer,
            SetSerializer(typeSerial0),
            BatchedItems.childSerializers[7].value,
            BatchedItems.childSerializers[8].value.nullable,
        )

    override fun deserialize(decoder: Decoder): BatchedItems<T> {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        // Bit i is set once element i is decoded. For example, 0x1 is idType and 0x100 is gpsRows.
        var seen = 0
        var idType: String? = null
        var systemInfo: SystemInfo? = null
        var userKey: UserKey? = null
        var collectionId: String? = null
        // These start at 0, but the mask check rejects input that lacks them, so these zeros never
        // reach the result.
        var batchNumber = 0
        var totalBatches = 0
        var rows: Set<T>? = null
        var errors: Set<ApiResponse>? = null
        var gpsRows: Set<GpsItem>? = null

        while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    idType = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    // The current value is passed in, so a repeated key is handed what was decoded
                    // before.
                    systemInfo = composite.decodeSerializableElement(descriptor, 1, SystemInfoSerializer, systemInfo)
                    seen = seen or 0x2
                }
                2 -> {
                    userKey = composite.decodeSerializableElement(descriptor, 2, UserKeySerializer, userKey)
                    seen = seen or 0x4
                }
                3 -> {
                    collectionId = composite.decodeStringElement(descriptor, 3)
                    seen = seen or 0x8
                }
                4 -> {
                    batchNumber = composite.decodeIntElement(descriptor, 4)
                    seen = seen or 0x10
                }
                5 -> {
                    totalBatches = composite.decodeIntElement(descriptor, 5)
                    seen = seen or 0x20
                }
                6 -> {
                    rows = composite.decodeSerializableElement(descriptor, 6, SetSerializer(typeSerial0), rows)
                    seen = seen or 0x40
                }
                7 -> {
                    errors =
                        composite.decodeSerializableElement(
                            descriptor,
                            7,
                            BatchedItems.childSerializers[7].value,
                            errors,
                        )
                    seen = seen or 0x80
                }
                8 -> {
                    gpsRows =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            8,
                            BatchedItems.childSerializers[8].value,
                            gpsRows,
                        )
                    seen = seen or 0x100
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Every element except gpsRows is required
        if ((seen and 0xFF) != 0xFF) {
            // 0xFF covers bits 0 to 7. For example, seen = 0xF7 fails because bit 3 (collectionId)
            // is clear.
            throwMissingFieldException(seen, 0xFF, descriptor)
        }
        // These !! cannot throw: the mask check proves every required element was assigned.
        return BatchedItems(
            idType!!,
            systemInfo!!,
            userKey!!,
            collectionId!!,
            batchNumber,
            totalBatches,
            rows!!,
            errors!!,
            gpsRows,
        )
    }

    override fun serialize(encoder: Encoder, value: BatchedItems<T>) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.idType)
        composite.encodeSerializableElement(descriptor, 1, SystemInfoSerializer, value.systemInfo)
        composite.encodeSerializableElement(descriptor, 2, UserKeySerializer, value.userKey)
        composite.encodeStringElement(descriptor, 3, value.collectionId)
        composite.encodeIntElement(descriptor, 4, value.batchNumber)
        composite.encodeIntElement(descriptor, 5, value.totalBatches)
        composite.encodeSerializableElement(descriptor, 6, SetSerializer(typeSerial0), value.rows)
        composite.encodeSerializableElement(
            descriptor,
            7,
            BatchedItems.childSerializers[7].value,
            value.errors,
        )
        // A null gpsRows is left out unless the encoder asks for defaults. Decoding treats it as
        // absent and restores null.
        if (composite.shouldEncodeElementDefault(descriptor, 8) || value.gpsRows != null) {
            composite.encodeNullableSerializableElement(
                descriptor,
                8,
                BatchedItems.childSerializers[8].value,
                value.gpsRows,
            )
        }
        composite.endStructure(descriptor)
    }

    /**
     * This exposes typeSerial0 as the serializer for the type parameter T.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf(typeSerial0)
}
