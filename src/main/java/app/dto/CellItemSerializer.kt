/*
 * Converts CellItem to and from any kotlinx.serialization format as a structure of 13 indexed
 * elements. The descriptor fixes each element's index, name and optional flag, and
 * childSerializers, serialize and deserialize all address elements by those same indices, so
 * adding or moving an element means changing all four together. serialize writes the six required
 * elements unconditionally and writes each optional one only when it differs from its default or
 * the format asks for defaults. deserialize reads elements in whatever order the decoder yields
 * them, checks the required ones through a bit mask and fills absent optional ones with their
 * defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object CellItemSerializer : GeneratedSerializer<CellItem> {
   
   /**
    * The flag after each name marks the element optional. The false ones, at indices 0 to 3, 6 and
    * 7, are exactly the bits of the 0xcf mask that deserialize demands. The count 13 must equal
    * the number of addElement calls.
    */
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.solnovia.dto.CellItem", this, 13).also {
      it.addElement("adId", false)
      it.addElement("lac", false)
      it.addElement("cid", false)
      it.addElement("cellType", false)
      it.addElement("mcc", true)
      it.addElement("mnc", true)
      it.addElement("elapsedRealtimeMillis", false)
      it.addElement("uptimeMillis", false)
      it.addElement("timestamp", true)
      it.addElement("localId", true)
      it.addElement("bsLatitude", true)
      it.addElement("bsLongitude", true)
      it.addElement("sectors", true)
   }
   
   /**
    * Lists serializers in element-index order. Nullable wrappers mark the elements that may hold
    * null, and sectors uses entry 12 of CellItem.serializers, the same source serialize and
    * deserialize read.
    */
   override fun childSerializers(): Array<KSerializer<*>> = CellItem.serializers.let { s ->
      arrayOf<KSerializer<*>>(String.serializer(), Int.serializer(), Int.serializer(), String.serializer(),
                              String.serializer().nullable, String.serializer().nullable, Long.serializer(),
                              Long.serializer(), Long.serializer(), Long.serializer().nullable,
                              Int.serializer().nullable, Int.serializer().nullable, s[12].value)
   }
   
   override fun serialize(encoder: Encoder, value: CellItem) = value.let { it ->
      val desc = descriptor
      val s = CellItem.serializers
      val output = encoder.beginStructure(desc)
      output.encodeStringElement(desc, 0, it.adId)
      output.encodeIntElement(desc, 1, it.lac)
      output.encodeIntElement(desc, 2, it.cid)
      output.encodeStringElement(desc, 3, it.cellType)
      // shouldEncodeElementDefault lets the format force defaults out. Otherwise mcc is written
      // only when non-null, because null is what deserialize assigns when element 4 is absent. mnc
      // and localId below follow the same rule.
      if (output.shouldEncodeElementDefault(desc, 4) || it.mcc != null) {
         output.encodeNullableSerializableElement(desc, 4, String.serializer(), it.mcc)
      }
      if (output.shouldEncodeElementDefault(desc, 5) || it.mnc != null) {
         output.encodeNullableSerializableElement(desc, 5, String.serializer(), it.mnc)
      }
      output.encodeLongElement(desc, 6, it.elapsedRealtimeMillis)
      output.encodeLongElement(desc, 7, it.uptimeMillis)
      if (output.shouldEncodeElementDefault(desc, 8) || it.timestamp != System.currentTimeMillis()) {
         output.encodeLongElement(desc, 8, it.timestamp)
      }
      if (output.shouldEncodeElementDefault(desc, 9) || it.localId != null) {
         output.encodeNullableSerializableElement(desc, 9, Long.serializer(), it.localId)
      }
      // bsLatitude is skipped only when it is exactly 0, which deserialize restores for an absent
      // element 10, so 0 round-trips. A null is written, so reading does not turn it into 0.
      // bsLongitude at index 11 follows the same rule.
      if (output.shouldEncodeElementDefault(desc, 10) || it.bsLatitude == null || it.bsLatitude != 0) {
         output.encodeNullableSerializableElement(desc, 10, Int.serializer(), it.bsLatitude)
      }
      if (output.shouldEncodeElementDefault(desc, 11) || it.bsLongitude == null || it.bsLongitude != 0) {
         output.encodeNullableSerializableElement(desc, 11, Int.serializer(), it.bsLongitude)
      }
      // Set equality ignores the element type, so any empty sectors set is left out, and
      // deserialize turns the absent element back into emptySet().
      if (output.shouldEncodeElementDefault(desc, 12) || it.sectors != kotlin.collections.emptySet<Any?>()) {
         output.encodeSerializableElement(desc, 12, s[12].value as SerializationStrategy<Set<*>>, it.sectors)
      }
      output.endStructure(desc)
   }
   
   override fun deserialize(decoder: Decoder): CellItem {
      val desc_ = descriptor
      val input = decoder.beginStructure(desc_)
      val s = CellItem.serializers
      // Bit n is set once element n has been read, so reading only adId, lac and cid gives 0x7.
      // The mask, not the 0 and null starting values below, tells an absent field from a decoded
      // one: a required field must be there, and an absent optional one takes its default.
      var load: Int = 0
      var adId: String? = null
      var lac: Int = 0
      var cid: Int = 0
      var cellType: String? = null
      var mcc: String? = null
      var mnc: String? = null
      var check: Boolean = true
      var elapsedRealtimeMillis: Long = 0L
      var uptimeMillis: Long = 0L
      var timestamp: Long = 0L
      var localId: Long? = null
      var bsLatitude: Int? = null
      var bsLongitude: Int? = null
      var sectors: Set<BaseStationSector>? = null
      // Runs until decodeElementIndex returns -1, the end of the structure. Elements may arrive in
      // any order, and an index outside 0..12 throws UnknownFieldException.
      while (check) {
         val c = input.decodeElementIndex(desc_)
         when (c) {
            -1 -> check = false
            0 -> {
               adId = input.decodeStringElement(desc_, 0)
               load = load or 0x1
            }
            1 -> {
               lac = input.decodeIntElement(desc_, 1)
               load = load or 0x2
            }
            2 -> {
               cid = input.decodeIntElement(desc_, 2)
               load = load or 0x4
            }
            3 -> {
               cellType = input.decodeStringElement(desc_, 3)
               load = load or 0x8
            }
            4 -> {
               // The current value is passed in as the previous one for a repeated element. An
               // optional element sets its bit even when the decoded value is null.
               mcc = input.decodeNullableSerializableElement(desc_, 4, String.serializer(), mcc)
               load = load or 0x10
            }
            5 -> {
               mnc = input.decodeNullableSerializableElement(desc_, 5, String.serializer(), mnc)
               load = load or 0x20
            }
            6 -> {
               elapsedRealtimeMillis = input.decodeLongElement(desc_, 6)
               load = load or 0x40
            }
            7 -> {
               uptimeMillis = input.decodeLongElement(desc_, 7)
               load = load or 0x80
            }
            8 -> {
               timestamp = input.decodeLongElement(desc_, 8)
               load = load or 0x100
            }
            9 -> {
               localId = input.decodeNullableSerializableElement(desc_, 9, Long.serializer(), localId)
               load = load or 0x200
            }
            10 -> {
               bsLatitude = input.decodeNullableSerializableElement(desc_, 10, Int.serializer(), bsLatitude)
               load = load or 0x400
            }
            11 -> {
               bsLongitude = input.decodeNullableSerializableElement(desc_, 11, Int.serializer(), bsLongitude)
               load = load or 0x800
            }
            12 -> {
               sectors = input.decodeSerializableElement(desc_, 12, s[12].value as DeserializationStrategy<Set<BaseStationSector>>, sectors)
               load = load or 0x1000
            }
            else -> throw UnknownFieldException(c)
         }
      }
      input.endStructure(desc_)
      // 0xcf is 0b11001111, covering bits 0 to 3, 6 and 7, the required elements. Input missing
      // only uptimeMillis gives load and 0xcf = 0x4f, so throwMissingFieldException reports that
      // field using the descriptor's names.
      if ((load and 0xcf) != 0xcf) throwMissingFieldException(load, 0xcf, desc_)
      // The mask check guarantees bits 0 and 3, so adId!! and cellType!! cannot throw here. An
      // absent timestamp takes the current clock time, and absent bsLatitude and bsLongitude take
      // 0, while an explicit null stays null. A missing sectors set becomes empty, and absent mcc,
      // mnc and localId stay null.
      return CellItem(adId!!, lac, cid, cellType!!, mcc, mnc, elapsedRealtimeMillis, uptimeMillis,
                      if ((load and 0x100) == 0) System.currentTimeMillis() else timestamp, localId,
                      if ((load and 0x400) == 0) 0 else bsLatitude, if ((load and 0x800) == 0) 0 else bsLongitude,
                      sectors ?: emptySet())
   }
}
