/*
 * Converts GpsItem to and from kotlinx.serialization formats through one descriptor of 18 named
 * elements, and childSerializers, deserialize and serialize all share its indices. Decoding takes
 * elements in whatever order the decoder reports them and records each one in a bit mask. It then
 * rejects input that lacks any of the four required elements before it builds GpsItem in element
 * order. Encoding always writes the required elements. It skips null optionals, and an empty
 * provider or collectionType, unless the format asks for defaults. The element order must stay
 * identical in all three methods.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.StringSerializer

public object GpsItemSerializer : GeneratedSerializer<GpsItem> {
  /**
   * Assigned once in init, from a descriptor that is built with this serializer as its owner.
   */
  override val descriptor: SerialDescriptor

  init {
    // The capacity of 18 must equal the number of addElement calls, and each element's index is
    // its position in this list. Only adId, latitudeE6, longitudeE6 and timestamp are flagged not
    // optional. They match bits 0, 1, 2 and 10 of the 0x407 check in deserialize.
    val d = PluginGeneratedSerialDescriptor("tech.solnovia.dto.GpsItem", this, 18)
    d.addElement("adId", false)
    d.addElement("latitudeE6", false)
    d.addElement("longitudeE6", false)
    d.addElement("accuracy", true)
    d.addElement("provider", true)
    d.addElement("bearing", true)
    d.addElement("altitude", true)
    d.addElement("altitudeAccuracy", true)
    d.addElement("speed", true)
    d.addElement("speedAccuracy", true)
    d.addElement("timestamp", false)
    d.addElement("localId", true)
    d.addElement("collectionType", true)
    d.addElement("source", true)
    d.addElement("course", true)
    d.addElement("courseAccuracy", true)
    d.addElement("level", true)
    d.addElement("precise", true)
    descriptor = d
  }

  /**
   * Entries line up with the element indices. Nullable wrappers mark the Float?, Double?, Long?,
   * Int? and Boolean? fields. provider and collectionType use plain StringSerializer because they
   * are read with decodeStringElement, which yields a non-null String.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      StringSerializer,
      IntSerializer,
      IntSerializer,
      FloatSerializer.nullable,
      StringSerializer,
      FloatSerializer.nullable,
      DoubleSerializer.nullable,
      FloatSerializer.nullable,
      FloatSerializer.nullable,
      FloatSerializer.nullable,
      LongSerializer,
      LongSerializer.nullable,
      StringSerializer,
      IntSerializer.nullable,
      FloatSerializer.nullable,
      FloatSerializer.nullable,
      IntSerializer.nullable,
      BooleanSerializer.nullable,
    )

  override fun deserialize(decoder: Decoder): GpsItem {
    val desc = descriptor
    // one bit per element that was read
    var bitMask = 0
    // Required values start as null or zero. These placeholders never reach the constructor,
    // because a missing required element throws first.
    var adId: String? = null
    var latitudeE6 = 0
    var longitudeE6 = 0
    var accuracy: Float? = null
    var provider: String? = null
    var bearing: Float? = null
    var altitude: Double? = null
    var altitudeAccuracy: Float? = null
    var speed: Float? = null
    var speedAccuracy: Float? = null
    var timestamp = 0L
    var localId: Long? = null
    var collectionType: String? = null
    var source: Int? = null
    var course: Float? = null
    var courseAccuracy: Float? = null
    var level: Int? = null
    var precise: Boolean? = null
    // Cleared only by DECODE_DONE. Until then the loop keeps asking the decoder for the next
    // element index, so elements may arrive in any order.
    var loop = true
    val input = decoder.beginStructure(desc)
    while (loop) {
        // Each branch stores the value and sets bit 1 shl index. A repeated index overwrites the
        // earlier value and sets the same bit again. Any other index except DECODE_DONE throws
        // UnknownFieldException.
        when (val index = input.decodeElementIndex(desc)) {
            CompositeDecoder.DECODE_DONE -> loop = false
            0 -> {
                adId = input.decodeStringElement(desc, index)
                bitMask = bitMask or 1
            }
            1 -> {
                latitudeE6 = input.decodeIntElement(desc, index)
                bitMask = bitMask or 2
            }
            2 -> {
                longitudeE6 = input.decodeIntElement(desc, index)
                bitMask = bitMask or 4
            }
            3 -> {
                // Nullable elements go through decodeNullableSerializableElement with the current
                // value passed as the previous value. An explicit null, such as accuracy: null in
                // JSON, leaves accuracy null but still sets bit 8.
                accuracy = input.decodeNullableSerializableElement(desc, index, FloatSerializer, accuracy)
                bitMask = bitMask or 8
            }
            4 -> {
                // provider may be absent, but when present it is read as a String. The
                // empty-string default is applied only after the loop.
                provider = input.decodeStringElement(desc, index)
                bitMask = bitMask or 16
            }
            5 -> {
                bearing = input.decodeNullableSerializableElement(desc, index, FloatSerializer, bearing)
                bitMask = bitMask or 32
            }
            6 -> {
                altitude = input.decodeNullableSerializableElement(desc, index, DoubleSerializer, altitude)
                bitMask = bitMask or 64
            }
            7 -> {
                altitudeAccuracy = input.decodeNullableSerializableElement(desc,
                    index, FloatSerializer, altitudeAccuracy)
                bitMask = bitMask or 128
            }
            8 -> {
                speed = input.decodeNullableSerializableElement(desc, index, FloatSerializer, speed)
                bitMask = bitMask or 256
            }
            9 -> {
                speedAccuracy = input.decodeNullableSerializableElement(desc, index, FloatSerializer, speedAccuracy)
                bitMask = bitMask or 512
            }
            10 -> {
                timestamp = input.decodeLongElement(desc, index)
                bitMask = bitMask or 1024
            }
            11 -> {
                localId = input.decodeNullableSerializableElement(desc, index, LongSerializer, localId)
                bitMask = bitMask or 2048
            }
            12 -> {
                collectionType = input.decodeStringElement(desc, index)
                bitMask = bitMask or 4096
            }
            13 -> {
                source = input.decodeNullableSerializableElement(desc, index, IntSerializer, source)
                bitMask = bitMask or 8192
            }
            14 -> {
                course = input.decodeNullableSerializableElement(desc, index, FloatSerializer, course)
                bitMask = bitMask or 16_384
            }
            15 -> {
                courseAccuracy = input.decodeNullableSerializableElement(desc, index, FloatSerializer, courseAccuracy)
                bitMask = bitMask or 32_768
            }
            16 -> {
                level = input.decodeNullableSerializableElement(desc, index, IntSerializer, level)
                bitMask = bitMask or 65_536
            }
            17 -> {
                precise = input.decodeNullableSerializableElement(desc, index, BooleanSerializer, precise)
                // Bit 17, value 131072, written in binary. It belongs to precise and is not part
                // of the required mask.
                bitMask = bitMask or 0b10_0000_0000_0000_0000
            }
            else -> throw UnknownFieldException(index)
        }
    }

    // Closes the structure after DECODE_DONE and before the presence check runs.
    input.endStructure(desc)

    // adId, latitudeE6, longitudeE6 and timestamp are required; an absent provider or
    // collectionType takes its default. The fields go in element order.
    if ((bitMask and 0x407) != 0x407) throwMissingFieldException(bitMask, 0x407, desc)
    // Example: input with adId, latitudeE6 and longitudeE6 but no timestamp gives bitMask 0x7.
    // Since 0x7 and 0x407 is 0x7, not 0x407, the check above throws before this line is reached.
    // Once the check passes, adId!! cannot fail.
    return GpsItem(adId!!,
        latitudeE6, longitudeE6, accuracy, provider ?: "", bearing, altitude, altitudeAccuracy, speed,
        speedAccuracy, timestamp, localId, collectionType ?: "", source, course, courseAccuracy, level,
        precise, )
  }

  /**
   * Writes elements in index order. Each optional element is written when
   * shouldEncodeElementDefault is true for its index, or when its value differs from the default
   * that deserialize restores: null, or "" for provider and collectionType. An omitted element
   * therefore decodes back to the same value.
   */
  override fun serialize(encoder: Encoder, value: GpsItem) {
    val desc = descriptor
    val output = encoder.beginStructure(desc)
    // run only groups the per-field locals and does not change the order of writes.
    run {
      output.encodeStringElement(desc, 0, value.adId)
      output.encodeIntElement(desc, 1, value.latitudeE6)
      output.encodeIntElement(desc, 2, value.longitudeE6)
      // Example: with a format that does not encode defaults, accuracy = null makes both operands
      // false, so element 3 is left out. accuracy = 4.5f is written.
      val `accuracy$default` = output.shouldEncodeElementDefault(desc, 3)
      val accuracy = value.accuracy
      if (`accuracy$default` || accuracy != null) output.encodeNullableSerializableElement(desc, 3,
          FloatSerializer, accuracy)
      val `provider$default` = output.shouldEncodeElementDefault(desc, 4)
      val provider = value.provider
      // Compared with "" rather than null because "" is the value deserialize gives an absent
      // provider. An empty provider is dropped unless defaults are encoded.
      if (`provider$default` || provider != "") output.encodeStringElement(desc, 4, provider)
      val `bearing$default` = output.shouldEncodeElementDefault(desc, 5)
      val bearing = value.bearing
      if (`bearing$default` || bearing != null) output.encodeNullableSerializableElement(desc, 5,
          FloatSerializer, bearing)
      val `altitude$default` = output.shouldEncodeElementDefault(desc, 6)
      val altitude = value.altitude
      if (`altitude$default` || altitude != null) output.encodeNullableSerializableElement(desc, 6,
          DoubleSerializer, altitude)
      val `altitudeAccuracy$default` = output.shouldEncodeElementDefault(desc, 7)
      val altitudeAccuracy = value.altitudeAccuracy
      if (`altitudeAccuracy$default` || altitudeAccuracy != null) output.encodeNullableSerializableElement(desc,
          7, FloatSerializer, altitudeAccuracy)
      val `speed$default` = output.shouldEncodeElementDefault(desc, 8)
      val speed = value.speed
      if (`speed$default` || speed != null) output.encodeNullableSerializableElement(desc, 8,
          FloatSerializer, speed)
      val `speedAccuracy$default` = output.shouldEncodeElementDefault(desc, 9)
      val speedAccuracy = value.speedAccuracy
      if (`speedAccuracy$default` || speedAccuracy != null) output.encodeNullableSerializableElement(desc,
          9, FloatSerializer, speedAccuracy)
      // timestamp has no default and is always written, like the other required elements.
      output.encodeLongElement(desc, 10, value.timestamp)
      val `localId$default` = output.shouldEncodeElementDefault(desc, 11)
      val localId = value.localId
      if (`localId$default` || localId != null) output.encodeNullableSerializableElement(desc, 11,
          LongSerializer, localId)
      val `collectionType$default` = output.shouldEncodeElementDefault(desc, 12)
      val collectionType = value.collectionType
      // The same empty-string rule as provider, applied to element 12.
      if (`collectionType$default` || collectionType != "") output.encodeStringElement(desc, 12,
          collectionType)
      val `source$default` = output.shouldEncodeElementDefault(desc, 13)
      val source = value.source
      if (`source$default` || source != null) output.encodeNullableSerializableElement(desc, 13,
          IntSerializer, source)
      val `course$default` = output.shouldEncodeElementDefault(desc, 14)
      val course = value.course
      if (`course$default` || course != null) output.encodeNullableSerializableElement(desc, 14,
          FloatSerializer, course)
      val `courseAccuracy$default` = output.shouldEncodeElementDefault(desc, 15)
      val courseAccuracy = value.courseAccuracy
      if (`courseAccuracy$default` || courseAccuracy != null)
          output.encodeNullableSerializableElement(desc, 15, FloatSerializer, courseAccuracy)
      val `level$default` = output.shouldEncodeElementDefault(desc, 16)
      val level = value.level
      if (`level$default` || level != null) output.encodeNullableSerializableElement(desc, 16,
          IntSerializer, level)
      val `precise$default` = output.shouldEncodeElementDefault(desc, 17)
      val precise = value.precise
      if (`precise$default` || precise != null) output.encodeNullableSerializableElement(desc, 17,
          BooleanSerializer, precise)
    }

    output.endStructure(desc)
  }
}
