/*
 * Converts AppItem to and from any kotlinx.serialization format as a structure of nine indexed
 * elements. The descriptor fixes each element's name, index and optionality, and childSerializers,
 * deserialize and serialize all address elements by those same indices, so the four must change
 * together. Decoding reads elements in whatever order the decoder reports them and records each
 * one as a bit in bitField0. It builds the object only once every required bit is set. Encoding
 * writes the required elements every time and writes the two nullable ones only when the format
 * asks for defaults or the value is non-null.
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
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

public object AppItemSerializer : GeneratedSerializer<AppItem> {
  /**
   * Element order is the index order, from adId at 0 to localId at 8. The second argument of
   * addElement marks only name and localId as optional.
   */
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("tech.solnovia.dto.AppItem", this, 9).apply {
    addElement("adId", false)
    addElement("packageName", false)
    addElement("flags", false)
    addElement("permissions", false)
    addElement("enabled", false)
    addElement("category", false)
    addElement("name", true)
    addElement("timestamp", false)
    addElement("localId", true)
  }

  /**
   * Entry i must have the type of element i in the descriptor. Slot 3 is read from
   * AppItem.lazySerializers and cast without a check, and the !! throws if that slot is null. name
   * and localId use nullable wrappers so that an explicit null is allowed.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    val lazySerializers = AppItem.lazySerializers;
    return arrayOf(
      StringSerializer,
      StringSerializer,
      IntSerializer,
      lazySerializers[3]!!.value as KSerializer<*>,
      BooleanSerializer,
      IntSerializer,
      StringSerializer.nullable,
      LongSerializer,
      LongSerializer.nullable
    )
  }

  override fun deserialize(decoder: Decoder): AppItem {
    val desc = descriptor
    val composite: CompositeDecoder = decoder.beginStructure(desc)
    // Object fields start as null and primitives start at zero or false. Those starting values are
    // never returned for required elements, because the mask check below rejects any input that
    // lacks them.
    var adId: String? = null
    var packageName: String? = null
    var flags: Int = 0
    var permissions: List<String>? = null
    var enabled: Boolean = false
    var category: Int = 0
    var name: String? = null
    var timestamp: Long = 0
    var localId: Long? = null
    // Bit i is set when element i is decoded. A repeated element sets its bit again, and for
    // primitives the later value replaces the earlier one.
    var bitField0: Int = 0
    val lazySerializers = AppItem.lazySerializers;
    LOOP@while (true) {
      when (val index =
          composite.decodeElementIndex(desc)) {
        0 -> {
          adId = composite.decodeStringElement(desc, 0)
          bitField0 = bitField0 or 0x00000001
        }
        1 -> {
          packageName = composite.decodeStringElement(desc, 1)
          bitField0 = bitField0 or 0x00000002
        }
        2 -> {
          flags = composite.decodeIntElement(desc, 2)
          bitField0 = bitField0 or 0x00000004
        }
        3 -> {
          // The list decoded so far is passed in as the previous value, so a repeated permissions
          // element is handed the earlier list.
          permissions = composite.decodeSerializableElement(desc, 3,
              lazySerializers[3]!!.value as DeserializationStrategy<List<String>>, permissions)
          bitField0 = bitField0 or 0x00000008
        }
        4 -> {
          enabled = composite.decodeBooleanElement(desc, 4)
          bitField0 = bitField0 or 0x00000010
        }
        5 -> {
          category = composite.decodeIntElement(desc, 5)
          bitField0 = bitField0 or 0x00000020
        }
        6 -> {
          // The nullable path accepts an explicit null, and that still sets bit 6. A present null
          // and an absent name therefore both give null.
          name = composite.decodeNullableSerializableElement(desc, 6,
              StringSerializer, name)
          bitField0 = bitField0 or 0x00000040
        }
        7 -> {
          timestamp = composite.decodeLongElement(desc, 7)
          bitField0 = bitField0 or 0x00000080
        }
        8 -> {
          localId = composite.decodeNullableSerializableElement(desc, 8,
              LongSerializer, localId)
          bitField0 = bitField0 or 0x00000100
        }
        // DECODE_DONE ends the loop. Any other index outside 0..8, such as
        // CompositeDecoder.UNKNOWN_NAME, is rejected.
        CompositeDecoder.DECODE_DONE -> break@LOOP
        else -> throw UnknownFieldException(index)
      }
    }
    // Worked example: if timestamp is absent, bitField0 is at most 0x17f. Then 0x17f and 0xbf is
    // 0x3f, which is not 0xbf, so throwMissingFieldException uses the descriptor to report the
    // gap.
    composite.endStructure(desc)
    // Every element but name (bit 6) and localId (bit 8) is required.
    if ((bitField0 and 0xbf) != 0xbf) throwMissingFieldException(bitField0, 0xbf, desc)
    // Arguments follow the AppItem constructor's order.
    return AppItem(
      adId!!,
      packageName!!,
      flags,
      permissions!!,
      enabled,
      category,
      name,
      timestamp,
      localId,
    )
  }

  /**
   * Elements are written in index order 0..8, with the two conditional writes placed in sequence
   * so the output order matches the descriptor.
   */
  override fun serialize(encoder: Encoder, value: AppItem) {
    val desc = descriptor
    val composite: CompositeEncoder = encoder.beginStructure(desc)
    val lazySerializers = AppItem.lazySerializers;
    composite.encodeStringElement(desc, 0, value.adId)
    composite.encodeStringElement(desc, 1, value.packageName)
    composite.encodeIntElement(desc, 2, value.flags)
    // This uses the same slot-3 serializer as decoding, so both directions agree on the list's
    // format.
    composite.encodeSerializableElement(desc, 3,
        lazySerializers[3]!!.value as SerializationStrategy<List<String>>, value.permissions)
    composite.encodeBooleanElement(desc, 4, value.enabled)
    composite.encodeIntElement(desc, 5, value.category)
    // Optional elements are written only when they differ from their defaults.
    if (composite.shouldEncodeElementDefault(desc, 6) || value.name != null)
        // Worked example: if name is null and the format does not encode defaults, element 6 is
        // skipped. On decoding, bit 6 stays clear, the 0xbf mask allows that, and name comes back
        // as null.
        composite.encodeNullableSerializableElement(desc, 6, StringSerializer, value.name)
    composite.encodeLongElement(desc, 7, value.timestamp)
    // localId follows the same rule, and a skipped localId decodes back to null because bit 8 is
    // outside the 0xbf mask.
    if (composite.shouldEncodeElementDefault(desc, 8) || value.localId != null)
        composite.encodeNullableSerializableElement(desc, 8, LongSerializer, value.localId)
    composite.endStructure(desc)
  }
}
