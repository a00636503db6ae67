/*
 * Converts PingRequest to and from a two-element structure: clientInfo, required and written
 * through ClientInfoSerializer, followed by an optional nullable checkRequestId. serialize leaves
 * out a null checkRequestId unless the format encodes defaults. deserialize reads the elements in
 * any order and builds the request from what arrived, with checkRequestId null when it is absent.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object PingRequestSerializer : GeneratedSerializer<PingRequest> {
   
   /**
    * clientInfo is marked required (false) and checkRequestId optional (true). The indices 0 and 1
    * set here are the ones every method below uses.
    */
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.solnovia.dto.PingRequest", this, 2).also {
      it.addElement("clientInfo", false)
      it.addElement("checkRequestId", true)
   }
   
   override fun childSerializers(): Array<KSerializer<*>> = String.serializer().nullable.let {
      arrayOf<KSerializer<*>>(ClientInfoSerializer, it)
   }
   
   override fun serialize(encoder: Encoder, value: PingRequest) = value.let { it ->
      val desc = descriptor
      val output = encoder.beginStructure(desc)
      output.encodeSerializableElement(desc, 0, ClientInfoSerializer, it.clientInfo)
      // Null is what deserialize yields for a missing element 1, so omitting it keeps the round
      // trip exact.
      if (output.shouldEncodeElementDefault(desc, 1) || it.checkRequestId != null) {
         output.encodeNullableSerializableElement(desc, 1, String.serializer(), it.checkRequestId)
      }
      output.endStructure(desc)
   }
   
   override fun deserialize(decoder: Decoder): PingRequest {
      val desc_ = descriptor
      val input = decoder.beginStructure(desc_)
      var load: Int = 0
      var check: Boolean = true
      var clientInfo: ClientInfo? = null
      var checkRequestId: String? = null
      // Stops when decodeElementIndex returns -1, and an index other than 0 or 1 throws
      // UnknownFieldException.
      while (check) {
         val c = input.decodeElementIndex(desc_)
         when (c) {
            -1 -> check = false
            0 -> {
               clientInfo = input.decodeSerializableElement(desc_, 0, ClientInfoSerializer, clientInfo)
               load = load or 0x1
            }
            1 -> {
               checkRequestId = input.decodeNullableSerializableElement(desc_, 1, String.serializer(), checkRequestId)
               load = load or 0x2
            }
            else -> throw UnknownFieldException(c)
         }
      }
      input.endStructure(desc_)
      return PingRequest(clientInfo!!, checkRequestId)
   }
}
