/*
 * Converts JurisdictionAreaResponse to and from any kotlinx.serialization format as three optional
 * elements: a preferred area, candidate areas and debug info. Decoding collects the elements it
 * sees and hands both the values and the presence mask to a JurisdictionAreaResponse constructor.
 * Encoding omits each element when it equals its default, unless the encoder asks for defaults.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

public object JurisdictionAreaResponseSerializer : GeneratedSerializer<JurisdictionAreaResponse> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("tech.solnovia.dto.JurisdictionAreaResponse", this, 3).apply {
    // All three elements are optional, so deserialize never raises a missing-field error.
    addElement("preferableArea", true)
    addElement("candidateAreas", true)
    addElement("debugInfo", true)
  }

  /**
   * Slot 1 is read from JurisdictionAreaResponse.lazySerializers and cast. preferableArea and
   * debugInfo use nullable wrappers.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    val lazySerializers = JurisdictionAreaResponse.lazySerializers;
    return arrayOf(
      JurisdictionAreaSerializer.nullable,
      lazySerializers[1]!!.value as KSerializer<*>,
      DebugInfoSerializer.nullable
    )
  }

  override fun deserialize(decoder: Decoder): JurisdictionAreaResponse {
    val desc = descriptor
    val composite: CompositeDecoder = decoder.beginStructure(desc)
    // Locals for absent elements stay null. The mask passed on with them is what tells an absent
    // element apart from an explicit null.
    var preferableArea: JurisdictionArea? = null
    var candidateAreas: List<JurisdictionArea>? = null
    var debugInfo: DebugInfo? = null
    var bitField0: Int = 0
    val lazySerializers = JurisdictionAreaResponse.lazySerializers;
    LOOP@while (true) {
      when (val index =
          composite.decodeElementIndex(desc)) {
        // Nullable decoding accepts an explicit null and still marks bit 0.
        0 -> preferableArea = composite.decodeNullableSerializableElement(desc, 0,
            JurisdictionAreaSerializer, preferableArea)
        1 -> candidateAreas = composite.decodeSerializableElement(desc, 1,
            lazySerializers[1]!!.value as DeserializationStrategy<List<JurisdictionArea>>,
            candidateAreas)
        2 -> debugInfo = composite.decodeNullableSerializableElement(desc, 2,
            DebugInfoSerializer, debugInfo)
        // DECODE_DONE leaves the loop and unknown indices throw, both before the bit update, so
        // only indices 0 to 2 ever set bits. For example, index 1 sets 1 shl 1 = 0x2.
        CompositeDecoder.DECODE_DONE -> break@LOOP
        else -> throw UnknownFieldException(index)
      }
      // Each decoded element marks its bit as present.
      bitField0 = bitField0 or (0x00000001 shl index)
    }
    composite.endStructure(desc)
    // bitField0 goes first, matching the constructor that takes the mask.
    return JurisdictionAreaResponse(
      bitField0,
      preferableArea,
      candidateAreas,
      debugInfo,
    )
  }

  override fun serialize(encoder: Encoder, value: JurisdictionAreaResponse) {
    val desc = descriptor
    val composite: CompositeEncoder = encoder.beginStructure(desc)
    val lazySerializers = JurisdictionAreaResponse.lazySerializers;
    // Optional elements are written only when they differ from their defaults.
    if (composite.shouldEncodeElementDefault(desc, 0) || value.preferableArea != null)
        composite.encodeNullableSerializableElement(desc, 0,
        JurisdictionAreaSerializer, value.preferableArea)
    // candidateAreas is compared for equality with an empty list. Any empty list therefore counts
    // as the default and is omitted unless defaults are encoded.
    if (composite.shouldEncodeElementDefault(desc, 1) || value.candidateAreas !=
     emptyList<JurisdictionArea>())
        composite.encodeSerializableElement(desc, 1,
        lazySerializers[1]!!.value as SerializationStrategy<List<JurisdictionArea>>,
        value.candidateAreas)
    if (composite.shouldEncodeElementDefault(desc, 2) || value.debugInfo != null)
        composite.encodeNullableSerializableElement(desc, 2,
        DebugInfoSerializer, value.debugInfo)
    composite.endStructure(desc)
  }
}
