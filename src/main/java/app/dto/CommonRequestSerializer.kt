/*
 * Converts CommonRequest, a structure with the single element clientInfo, to and from any
 * kotlinx.serialization format. Decoding passes the element to ClientInfoSerializer, tracks it
 * with one presence bit and throws if the element never appeared. Encoding always writes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

internal object CommonRequestSerializer : GeneratedSerializer<CommonRequest> {
  /**
   * clientInfo is element 0 and is marked as required.
   */
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("tech.solnovia.dto.CommonRequest", this, 1).apply {
    addElement("clientInfo", false)
  }

  /**
   * The single entry must match the type of element 0.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    ClientInfoSerializer
  )

  override fun deserialize(decoder: Decoder): CommonRequest {
    val desc = descriptor
    val composite: CompositeDecoder = decoder.beginStructure(desc)
    var clientInfo: ClientInfo? = null
    var bitField0: Int = 0
    // clientInfo stays null if the input lacks it. Only bit 0 tells whether it was read.
    LOOP@while (true) {
      when (val index =
          composite.decodeElementIndex(desc)) {
        0 -> {
          // ClientInfoSerializer decodes the nested object. The current value is passed in as the
          // previous value, so a repeated clientInfo key hands the deserializer the earlier
          // result.
          clientInfo = composite.decodeSerializableElement(desc, 0,
              ClientInfoSerializer, clientInfo)
          bitField0 = bitField0 or 0x00000001
        }
        // Any index other than 0 or DECODE_DONE is rejected with UnknownFieldException.
        CompositeDecoder.DECODE_DONE -> break@LOOP
        else -> throw UnknownFieldException(index)
      }
    }
    composite.endStructure(desc)
    // This check runs before clientInfo!!, so absent input fails with a missing-field error that
    // names clientInfo rather than with a NullPointerException.
    if ((bitField0 and 0x1) != 0x1) throwMissingFieldException(bitField0, 0x1, desc)
    return CommonRequest(
      clientInfo!!,
    )
  }

  override fun serialize(encoder: Encoder, value: CommonRequest) {
    val desc = descriptor
    val composite: CompositeEncoder = encoder.beginStructure(desc)
    // The element is required, so it is written with no default check.
    composite.encodeSerializableElement(desc, 0, ClientInfoSerializer, value.clientInfo)
    composite.endStructure(desc)
  }
}
