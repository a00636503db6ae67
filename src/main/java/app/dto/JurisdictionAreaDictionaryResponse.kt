/*
 * Wraps a list of jurisdiction areas together with debug info. Both are required, and during
 * decoding the object can be built from a presence mask.
 */
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable
public data class JurisdictionAreaDictionaryResponse(
  public val jurisdictionAreas: List<JurisdictionArea>,
  public val debugInfo: DebugInfo,
) {
  // Deserialization constructor: the bits of seen0 mark which fields were present.
  public constructor(
    seen0: Int,
    jurisdictionAreas: List<JurisdictionArea>?,
    debugInfo: DebugInfo?,
  ) : this(
    kotlin.run {
      // Mask 3 needs both bits set. If only the areas are present, seen0 is 1, 1 and 3 is 1, and
      // the call throws.
      if (3 != (seen0 and 3)) throwMissingFieldException(seen0, 3, serializer().descriptor)
      jurisdictionAreas!!
    },
    debugInfo!!,
  )

  /**
   * Slot 0 serves the areas list; the slot for debugInfo is null.
   */
  public companion object {
    // Element serializers by field index, created on first use.
    public val serializers: Array<Lazy<KSerializer<out Any?>>?> = arrayOf(
        lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(JurisdictionArea.serializer()) },
        null,
      )
  }
}
