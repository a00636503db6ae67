/*
 * Converts WiFiItem to and from kotlinx.serialization formats through a descriptor of 17 named
 * elements, and childSerializers, deserialize and serialize all share its indices. Decoding
 * accepts elements in any order and marks each one in a bit mask. It throws when any of the six
 * required elements is missing, and otherwise constructs WiFiItem in element order. Encoding
 * always writes the required elements. Optional ones are written only when non-null, or for
 * collectionType when non-empty, unless the format asks for defaults.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.StringSerializer

public object WiFiItemSerializer : GeneratedSerializer<WiFiItem> {
  override val descriptor: SerialDescriptor

  init {
    // 17 must match the number of addElement calls. The elements flagged false, at indices 0, 1,
    // 2, 3, 11 and 14, are the ones whose bits form 0x480f in deserialize.
    val d = PluginGeneratedSerialDescriptor("tech.solnovia.dto.WiFiItem", this, 17)
    d.addElement("adId", false)
    d.addElement("bssid", false)
    d.addElement("isConnected", false)
    d.addElement("ssid", false)
    d.addElement("level", true)
    d.addElement("frequency", true)
    d.addElement("channelWidth", true)
    d.addElement("centerFreq0", true)
    d.addElement("centerFreq1", true)
    d.addElement("capabilities", true)
    d.addElement("isHotSpot", true)
    d.addElement("lastSeen", false)
    d.addElement("venueName", true)
    d.addElement("operatorFriendlyName", true)
    d.addElement("timestamp", false)
    d.addElement("localId", true)
    d.addElement("collectionType", true)
    descriptor = d
  }

  /**
   * Follows the descriptor's index order. collectionType uses non-null StringSerializer because it
   * is read with decodeStringElement. The other optional strings, capabilities, venueName and
   * operatorFriendlyName, are nullable.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      StringSerializer,
      StringSerializer,
      BooleanSerializer,
      StringSerializer,
      IntSerializer.nullable,
      IntSerializer.nullable,
      IntSerializer.nullable,
      IntSerializer.nullable,
      IntSerializer.nullable,
      StringSerializer.nullable,
      BooleanSerializer.nullable,
      LongSerializer,
      StringSerializer.nullable,
      StringSerializer.nullable,
      LongSerializer,
      LongSerializer.nullable,
      StringSerializer,
    )

  override fun deserialize(decoder: Decoder): WiFiItem {
    val desc = descriptor
    // one bit per element that was read
    var bitMask = 0
    // Required slots start as null, false or 0L. The mask check throws before any of these
    // placeholders could reach the constructor.
    var adId: String? = null
    var bssid: String? = null
    var isConnected = false
    var ssid: String? = null
    var level: Int? = null
    var frequency: Int? = null
    var channelWidth: Int? = null
    var centerFreq0: Int? = null
    var centerFreq1: Int? = null
    var capabilities: String? = null
    var isHotSpot: Boolean? = null
    var lastSeen = 0L
    var venueName: String? = null
    var operatorFriendlyName: String? = null
    var timestamp = 0L
    var localId: Long? = null
    var collectionType: String? = null
    // Stays true until the decoder reports DECODE_DONE.
    var loop = true
    val input = decoder.beginStructure(desc)
    while (loop) {
        // Each branch stores the value and sets bit 1 shl index. Any index outside 0..16 other
        // than DECODE_DONE throws UnknownFieldException, and a repeated index overwrites the
        // earlier value.
        when (val index = input.decodeElementIndex(desc)) {
            CompositeDecoder.DECODE_DONE -> loop = false
            0 -> {
                adId = input.decodeStringElement(desc, index)
                bitMask = bitMask or 1
            }
            1 -> {
                bssid = input.decodeStringElement(desc, index)
                bitMask = bitMask or 2
            }
            2 -> {
                // isConnected is a plain Boolean, so its presence can only be known from bit 2.
                // The placeholder false cannot be told apart from a decoded false.
                isConnected = input.decodeBooleanElement(desc, index)
                bitMask = bitMask or 4
            }
            3 -> {
                ssid = input.decodeStringElement(desc, index)
                bitMask = bitMask or 8
            }
            4 -> {
                level = input.decodeNullableSerializableElement(desc, index, IntSerializer, level)
                bitMask = bitMask or 16
            }
            5 -> {
                frequency = input.decodeNullableSerializableElement(desc, index, IntSerializer,
                    frequency)
                bitMask = bitMask or 32
            }
            6 -> {
                channelWidth = input.decodeNullableSerializableElement(desc, index, IntSerializer,
                    channelWidth)
                bitMask = bitMask or 64
            }
            7 -> {
                centerFreq0 = input.decodeNullableSerializableElement(desc, index, IntSerializer,
                    centerFreq0)
                bitMask = bitMask or 128
            }
            8 -> {
                centerFreq1 = input.decodeNullableSerializableElement(desc, index, IntSerializer,
                    centerFreq1)
                bitMask = bitMask or 256
            }
            9 -> {
                capabilities = input.decodeNullableSerializableElement(desc, index, StringSerializer,
                    capabilities)
                bitMask = bitMask or 512
            }
            10 -> {
                isHotSpot = input.decodeNullableSerializableElement(desc, index, BooleanSerializer,
                    isHotSpot)
                bitMask = bitMask or 1024
            }
            11 -> {
                // As with isConnected, the placeholder 0L looks the same as a real 0. Presence is
                // therefore checked through bit 11, value 2048, and not by the value itself.
                lastSeen = input.decodeLongElement(desc, index)
                bitMask = bitMask or 2048
            }
            12 -> {
                venueName = input.decodeNullableSerializableElement(desc, index, StringSerializer,
                    venueName)
                bitMask = bitMask or 4096
            }
            13 -> {
                operatorFriendlyName = input.decodeNullableSerializableElement(desc, index,
                    StringSerializer, operatorFriendlyName)
                bitMask = bitMask or 8192
            }
            14 -> {
                timestamp = input.decodeLongElement(desc, index)
                bitMask = bitMask or 16_384
            }
            15 -> {
                localId = input.decodeNullableSerializableElement(desc, index, LongSerializer,
                    localId)
                bitMask = bitMask or 32_768
            }
            16 -> {
                collectionType = input.decodeStringElement(desc, index)
                // 65_536 is 1 shl 16, the last element's bit, and it lies outside the required
                // mask.
                bitMask = bitMask or 65_536
            }
            else -> throw UnknownFieldException(index)
        }
    }

    input.endStructure(desc)

    // adId, bssid, isConnected, ssid, lastSeen and timestamp are required; an absent
    // collectionType takes its default. Every field goes in element order.
    if ((bitMask and 0x480f) != 0x480f) throwMissingFieldException(bitMask, 0x480f, desc)
    // Worked example: 0x480f = 0x4000 + 0x800 + 0xf, which is bits 14, 11 and 0 to 3. Input
    // missing only lastSeen gives bitMask and 0x480f = 0x400f, which differs from 0x480f, so the
    // check above throws. With all six present, the !! on adId, bssid and ssid cannot fail.
    return WiFiItem(adId!!, bssid!!,
        isConnected, ssid!!, level, frequency, channelWidth, centerFreq0, centerFreq1, capabilities,
        isHotSpot, lastSeen, venueName, operatorFriendlyName, timestamp, localId,
        collectionType ?: "", )
  }

  /**
   * Writes elements in index order. Each optional element is written when
   * shouldEncodeElementDefault is true for its index, or when its value differs from the default
   * that deserialize restores: null, or "" for collectionType. An omitted element therefore
   * decodes back to the same value.
   */
  override fun serialize(encoder: Encoder, value: WiFiItem) {
    val desc = descriptor
    val output = encoder.beginStructure(desc)
    run {
      output.encodeStringElement(desc, 0, value.adId)
      output.encodeStringElement(desc, 1, value.bssid)
      output.encodeBooleanElement(desc, 2, value.isConnected)
      output.encodeStringElement(desc, 3, value.ssid)
      // Example: with a format that skips defaults, level = null leaves element 4 out, and
      // decoding then keeps level null. level = -60 is written.
      val `level$default` = output.shouldEncodeElementDefault(desc, 4)
      val level = value.level
      if (`level$default` || level != null) output.encodeNullableSerializableElement(desc, 4,
          IntSerializer, level)
      val `frequency$default` = output.shouldEncodeElementDefault(desc, 5)
      val frequency = value.frequency
      if (`frequency$default` || frequency != null) output.encodeNullableSerializableElement(desc,
          5, IntSerializer, frequency)
      val `channelWidth$default` = output.shouldEncodeElementDefault(desc, 6)
      val channelWidth = value.channelWidth
      if (`channelWidth$default` || channelWidth != null)
          output.encodeNullableSerializableElement(desc, 6, IntSerializer, channelWidth)
      val `centerFreq0$default` = output.shouldEncodeElementDefault(desc, 7)
      val centerFreq0 = value.centerFreq0
      if (`centerFreq0$default` || centerFreq0 != null)
          output.encodeNullableSerializableElement(desc, 7, IntSerializer, centerFreq0)
      val `centerFreq1$default` = output.shouldEncodeElementDefault(desc, 8)
      val centerFreq1 = value.centerFreq1
      if (`centerFreq1$default` || centerFreq1 != null)
          output.encodeNullableSerializableElement(desc, 8, IntSerializer, centerFreq1)
      val `capabilities$default` = output.shouldEncodeElementDefault(desc, 9)
      val capabilities = value.capabilities
      if (`capabilities$default` || capabilities != null)
          output.encodeNullableSerializableElement(desc, 9, StringSerializer, capabilities)
      val `isHotSpot$default` = output.shouldEncodeElementDefault(desc, 10)
      val isHotSpot = value.isHotSpot
      if (`isHotSpot$default` || isHotSpot != null) output.encodeNullableSerializableElement(desc,
          10, BooleanSerializer, isHotSpot)
      // lastSeen and timestamp are required Longs and are written unconditionally between the
      // optional groups.
      output.encodeLongElement(desc, 11, value.lastSeen)
      val `venueName$default` = output.shouldEncodeElementDefault(desc, 12)
      val venueName = value.venueName
      if (`venueName$default` || venueName != null) output.encodeNullableSerializableElement(desc,
          12, StringSerializer, venueName)
      val `operatorFriendlyName$default` = output.shouldEncodeElementDefault(desc, 13)
      val operatorFriendlyName = value.operatorFriendlyName
      if (`operatorFriendlyName$default` || operatorFriendlyName != null)
          output.encodeNullableSerializableElement(desc, 13, StringSerializer,
          operatorFriendlyName)
      output.encodeLongElement(desc, 14, value.timestamp)
      val `localId$default` = output.shouldEncodeElementDefault(desc, 15)
      val localId = value.localId
      if (`localId$default` || localId != null) output.encodeNullableSerializableElement(desc, 15,
          LongSerializer, localId)
      val `collectionType$default` = output.shouldEncodeElementDefault(desc, 16)
      val collectionType = value.collectionType
      // Compared with "" because that is the value deserialize gives an absent collectionType. An
      // empty value is dropped unless defaults are encoded.
      if (`collectionType$default` || collectionType != "") output.encodeStringElement(desc, 16,
          collectionType)
    }

    output.endStructure(desc)
  }
}
