/*
 * Converts CheckConnectionRequest to and from a two-element structure: a required checkContext
 * written through CheckContextSerializer, and an optional nullable checkRequestId. serialize omits
 * a null checkRequestId unless the format encodes defaults. deserialize accepts the elements in
 * either order, treats an absent checkRequestId as null and rejects input that lacks checkContext.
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
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object CheckConnectionRequestSerializer : GeneratedSerializer<CheckConnectionRequest> {
   
   /**
    * Index 0 is required and index 1 is optional. These indices are the ones that serialize,
    * deserialize and the load bits use.
    */
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.solnovia.dto.CheckConnectionRequest", this, 2).also {
      it.addElement("checkContext", false)
      it.addElement("checkRequestId", true)
   }
   
   /**
    * Lists serializers in element order: the context serializer at 0 and a nullable string at 1.
    */
   override fun childSerializers(): Array<KSerializer<*>> = String.serializer().nullable.let {
      arrayOf<KSerializer<*>>(CheckContextSerializer, it)
   }
   
   override fun serialize(encoder: Encoder, value: CheckConnectionRequest) = value.let { it ->
      val desc = descriptor
      val output = encoder.beginStructure(desc)
      output.encodeSerializableElement(desc, 0, CheckContextSerializer, it.checkContext)
      // Null is what deserialize gives an absent element 1, so leaving it out loses nothing.
      if (output.shouldEncodeElementDefault(desc, 1) || it.checkRequestId != null) {
         output.encodeNullableSerializableElement(desc, 1, String.serializer(), it.checkRequestId)
      }
      output.endStructure(desc)
   }
   
   override fun deserialize(decoder: Decoder): CheckConnectionRequest {
      val desc_ = descriptor
      val input = decoder.beginStructure(desc_)
      var load: Int = 0
      var check: Boolean = true
      var checkRequestId: String? = null
      var checkContext: CheckContext? = null
      // Loops until decodeElementIndex returns -1, and any index other than 0 or 1 throws
      // UnknownFieldException.
      while (check) {
         val c = input.decodeElementIndex(desc_)
         when (c) {
            -1 -> check = false
            0 -> {
               checkContext = input.decodeSerializableElement(desc_, 0, CheckContextSerializer, checkContext)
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
      // Only bit 0x1 is demanded. Input holding just checkRequestId gives load 0x2, fails this
      // test and throws a missing-field error naming checkContext. Passing the test also ensures
      // the checkContext!! below cannot throw.
      if ((load and 0x1) != 0x1) throwMissingFieldException(load, 0x1, desc_)
      // Arguments go in element order, whatever order the fields arrived in.
      return CheckConnectionRequest(checkContext!!, checkRequestId)
   }
}
