/*
 * Converts JurisdictionAreaDictionaryRequest, which holds a single nullable clientBrand string, to
 * and from kotlinx.serialization formats. Decoding loops over element indices and hands the
 * decoded value straight to the constructor. Encoding always writes clientBrand, even when it is
 * null.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object JurisdictionAreaDictionaryRequestSerializer :
    GeneratedSerializer<JurisdictionAreaDictionaryRequest> {
  override val descriptor: SerialDescriptor

  init {
    val d = PluginGeneratedSerialDescriptor("tech.solnovia.dto.JurisdictionAreaDictionaryRequest",
        this, 1)
    // Flagged not optional in the descriptor, but deserialize has no presence check. Input without
    // clientBrand still decodes, with clientBrand left null.
    d.addElement("clientBrand", false)
    descriptor = d
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      StringSerializer.nullable,
    )

  override fun deserialize(decoder: Decoder): JurisdictionAreaDictionaryRequest {
    val desc = descriptor
    var bitMask = 0
    var clientBrand: String? = null
    var loop = true
    val input = decoder.beginStructure(desc)
    while (loop) {
        // Any index other than 0 or DECODE_DONE throws UnknownFieldException.
        when (val index = input.decodeElementIndex(desc)) {
            CompositeDecoder.DECODE_DONE -> loop = false
            0 -> {
                // An explicit null decodes to null, and a repeated clientBrand element overwrites
                // the earlier value.
                clientBrand = input.decodeNullableSerializableElement(desc, index, StringSerializer,
                    clientBrand)
                bitMask = bitMask or 1
            }
            else -> throw UnknownFieldException(index)
        }
    }

    input.endStructure(desc)
    // The constructor takes only the field; the mask is not passed on here.
    return JurisdictionAreaDictionaryRequest(clientBrand)
  }

  override fun serialize(encoder: Encoder, value: JurisdictionAreaDictionaryRequest) {
    val desc = descriptor
    val output = encoder.beginStructure(desc)
    // There is no shouldEncodeElementDefault check here. A null clientBrand is still written, as
    // an explicit null element.
    output.encodeNullableSerializableElement(desc, 0, StringSerializer, value.clientBrand)
    output.endStructure(desc)
  }
}
