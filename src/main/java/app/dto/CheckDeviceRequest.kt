/*
 * Describes a device check request. It holds two optional AppItem lists that default to null, a
 * required check context and a required list of data-collection error strings. The secondary
 * constructor builds an instance from a presence mask, and the companion holds list serializers
 * that are created lazily.
 */
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable
internal data class CheckDeviceRequest(
  public val appItems: List<AppItem>? = null,
  public val pcAppItems: List<AppItem>? = null,
  public val checkContext: CheckContext,
  public val dataCollectionErrors: List<String>,
) {
  // Deserialization constructor: the bits of seen0 mark which fields were present.
  public constructor(
    seen0: Int,
    appItems: List<AppItem>?,
    pcAppItems: List<AppItem>?,
    checkContext: CheckContext?,
    dataCollectionErrors: List<String>?,
  ) : this(
    kotlin.run {
      // Mask 0xc covers bits 2 and 3, which are checkContext and dataCollectionErrors. For
      // example, with seen0 = 0x5 the masked value is 0x4, so the call throws before any field is
      // set.
      if (12 != (seen0 and 0xc)) throwMissingFieldException(seen0, 12, serializer().descriptor)
      // When bit 0 is clear, appItems becomes null whatever value was passed in.
      if ((seen0 and 0x1) == 0) null else appItems
    },
    if ((seen0 and 0x2) == 0) null else pcAppItems,
    checkContext!!,
    dataCollectionErrors!!,
  )

  /**
   * Slots 0 and 1 serve the two AppItem lists and slot 3 serves the string list; slot 2 is null.
   * In PUBLICATION mode a serializer may be built more than once when threads race on first
   * access, but every caller ends up with a single stored value.
   */
  public companion object {
    // Element serializers by field index, created on first use.
    public val serializers: Array<Lazy<KSerializer<out Any?>>?> = arrayOf(
        lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(AppItem.serializer()) },
    lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(AppItem.serializer()) },
        null,
        lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
      )
  }
}
