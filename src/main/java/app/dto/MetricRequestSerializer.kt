/*
 * Converts MetricRequest, built from a check request id, a ClientInfo and a list of MetricItem, to
 * and from kotlinx.serialization formats. The serializer for the metrics list comes from slot 2 of
 * MetricRequest.lazySerializers, the same number as its element index. childSerializers,
 * deserialize and serialize all fetch it from there. All three elements are required: decoding
 * tracks them in a bit mask and throws unless every one is present, and encoding writes each one
 * unconditionally.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.StringSerializer

internal object MetricRequestSerializer : GeneratedSerializer<MetricRequest> {
  override val descriptor: SerialDescriptor

  init {
    val d = PluginGeneratedSerialDescriptor("tech.solnovia.dto.MetricRequest", this, 3)
    d.addElement("checkRequestId", false)
    d.addElement("clientInfo", false)
    d.addElement("metrics", false)
    descriptor = d
  }

  /**
   * Order matches element indices 0, 1 and 2. The list serializer is cast to KSerializer<out Any?>
   * to fit the array's element type.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      StringSerializer,
      ClientInfoSerializer,
      MetricRequest.lazySerializers[2].value as KSerializer<out Any?>,
    )

  override fun deserialize(decoder: Decoder): MetricRequest {
    val desc = descriptor
    // Read once per call and indexed by element number. Only slot 2 is used.
    val `$lazySerializers` = MetricRequest.lazySerializers
    var bitMask = 0
    var checkRequestId: String? = null
    var clientInfo: ClientInfo? = null
    var metrics: List<MetricItem>? = null
    var loop = true
    val input = decoder.beginStructure(desc)
    while (loop) {
        when (val index = input.decodeElementIndex(desc)) {
            CompositeDecoder.DECODE_DONE -> loop = false
            0 -> {
                checkRequestId = input.decodeStringElement(desc, index)
                bitMask = bitMask or 1
            }
            1 -> {
                // ClientInfo is decoded as a nested structure by ClientInfoSerializer, with the
                // current value passed as the previous value.
                clientInfo = input.decodeSerializableElement(desc, index, ClientInfoSerializer,
                    clientInfo)
                bitMask = bitMask or 2
            }
            2 -> {
                metrics = input.decodeSerializableElement(desc, index,
                    `$lazySerializers`[2].value as KSerializer<List<MetricItem>>, metrics)
                bitMask = bitMask or 4
            }
            else -> throw UnknownFieldException(index)
        }
    }

    input.endStructure(desc)

    // 0x7 covers bits 0, 1 and 2. Example: input with only checkRequestId and clientInfo leaves
    // bitMask at 0x3, so this throws for metrics, and the !! below never meets null.
    if ((bitMask and 0x7) != 0x7) throwMissingFieldException(bitMask, 0x7, desc)
    return MetricRequest(checkRequestId!!, clientInfo!!,
        metrics!!)
  }

  override fun serialize(encoder: Encoder, `value`: MetricRequest) {
    val desc = descriptor
    val `$lazySerializers` = MetricRequest.lazySerializers
    val output = encoder.beginStructure(desc)
    output.encodeStringElement(desc, 0,
        `value`.checkRequestId)
    output.encodeSerializableElement(desc, 1, ClientInfoSerializer, `value`.clientInfo)
    output.encodeSerializableElement(desc, 2, `$lazySerializers`[2].value as KSerializer<List<MetricItem>>,
        `value`.metrics)
    output.endStructure(desc)
  }
}
