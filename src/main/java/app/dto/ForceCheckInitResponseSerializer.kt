/*
 * Converts ForceCheckInitResponse to and from a two-element structure. jobId, at index 0, is
 * optional and nullable, and debugInfo, at index 1, is required and goes through
 * DebugInfoSerializer. serialize drops a null jobId unless the format encodes defaults.
 * deserialize takes the elements in any order, rejects input without debugInfo and leaves jobId
 * null when it is absent.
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
internal object ForceCheckInitResponseSerializer : GeneratedSerializer<ForceCheckInitResponse> {
   
   /**
    * The optional element comes first, so the required bit that deserialize tests is 0x2, not 0x1.
    */
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.solnovia.dto.ForceCheckInitResponse", this, 2).also {
      it.addElement("jobId", true)
      it.addElement("debugInfo", false)
   }
   
   /**
    * The order matches the descriptor: a nullable string for jobId, then DebugInfoSerializer.
    */
   override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf<KSerializer<*>>(String.serializer().nullable, DebugInfoSerializer)
   
   override fun serialize(encoder: Encoder, value: ForceCheckInitResponse) = value.let { it ->
      val desc = descriptor
      val output = encoder.beginStructure(desc)
      // A null jobId equals what an absent element decodes to, so it is omitted unless defaults
      // are requested.
      if (output.shouldEncodeElementDefault(desc, 0) || it.jobId != null) {
         output.encodeNullableSerializableElement(desc, 0, String.serializer(), it.jobId)
      }
      output.encodeSerializableElement(desc, 1, DebugInfoSerializer, it.debugInfo)
      output.endStructure(desc)
   }
   
   override fun deserialize(decoder: Decoder): ForceCheckInitResponse {
      val desc_ = descriptor
      val input = decoder.beginStructure(desc_)
      // Bit 0x1 marks jobId and 0x2 marks debugInfo, so input with only debugInfo gives 0x2. The
      // mask tells a missing debugInfo from a decoded one.
      var load: Int = 0
      var check: Boolean = true
      var debugInfo: DebugInfo? = null
      var jobId: String? = null
      // Ends when decodeElementIndex returns -1, and indices other than 0 and 1 throw
      // UnknownFieldException.
      while (check) {
         val c = input.decodeElementIndex(desc_)
         when (c) {
            -1 -> check = false
            0 -> {
               jobId = input.decodeNullableSerializableElement(desc_, 0, String.serializer(), jobId)
               load = load or 0x1
            }
            1 -> {
               debugInfo = input.decodeSerializableElement(desc_, 1, DebugInfoSerializer, debugInfo)
               load = load or 0x2
            }
            else -> throw UnknownFieldException(c)
         }
      }
      input.endStructure(desc_)
      // Input holding only jobId leaves load at 0x1, so this test fails and a missing-field error
      // names debugInfo. Passing the test guarantees that the debugInfo!! below cannot throw.
      if ((load and 0x2) != 0x2) throwMissingFieldException(load, 0x2, desc_)
      return ForceCheckInitResponse(jobId, debugInfo!!)
   }
}
