/*
 * MetricItem is a serializable triple of metric type, value and timestamp, where the timestamp
 * defaults to the clock reading at construction. The decoding constructor takes the presence mask
 * from MetricItemSerializer and rejects input lacking metric or value. When no timestamp was
 * decoded, it uses the current time instead.
 */
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable
data class MetricItem(
   val metric: MetricType,
   val value: Long,
   val timestamp: Long = System.currentTimeMillis(),
) {
   // Decoding constructor: seenMask holds one bit per decoded element.
   internal constructor(seenMask: Int, metric: MetricType?, value: Long, timestamp: Long) : this(
      requireFields(seenMask, metric),
      value,
      if ((seenMask and 4) == 0) System.currentTimeMillis() else timestamp,
   )

   companion object {
      @JvmField
      val serializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
         lazy(LazyThreadSafetyMode.PUBLICATION) { MetricType.serializer() },
         null,
         null,
      )

      // metric and value must both have been decoded
      private fun requireFields(seenMask: Int, metric: MetricType?): MetricType {
         // For example, mask 0x5 (metric and timestamp, no value) and 3 gives 0x1, not 3, so
         // decoding fails.
         if (3 != (seenMask and 3)) {
            throwMissingFieldException(seenMask, 3, serializer().descriptor)
         }
         return metric!!
      }
   }
}
