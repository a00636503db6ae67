/*
 * Holds the result of a check. Errors, request id, status, next check interval and next check type
 * are required. Ten nullable fields carry a token, identity, location, jurisdiction and expiry
 * data. The secondary constructor turns a presence mask into an instance, and the companion lazily
 * creates serializers for the errors list and the two status types.
 */
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.serializer
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.sdk.CheckResponseStatus

/**
 * The primary constructor gives the nullable fields no defaults, so direct callers must pass all
 * fifteen arguments. Only the mask constructor fills absent fields with null.
 */
@Serializable
internal data class CheckStatus(
  public val errors: List<String>,
  public val requestId: String,
  public val status: CheckResponseStatus,
  public val nextCheckInterval: Int,
  public val nextCheckType: CheckRequestType,
  public val debugInfo: DebugInfo?,
  public val jwt: String?,
  public val userId: String?,
  public val clientId: String?,
  public val country: String?,
  public val state: String?,
  public val latitude: Double?,
  public val longitude: Double?,
  public val jurisdictionArea: JurisdictionArea?,
  public val expirationTime: Double?,
) {
  // Deserialization constructor: the bits of seen0 mark which fields were present.
  public constructor(
    seen0: Int,
    errors: List<String>?,
    requestId: String?,
    status: CheckResponseStatus?,
    nextCheckInterval: Int,
    nextCheckType: CheckRequestType?,
    debugInfo: DebugInfo?,
    jwt: String?,
    userId: String?,
    clientId: String?,
    country: String?,
    state: String?,
    latitude: Double?,
    longitude: Double?,
    jurisdictionArea: JurisdictionArea?,
    expirationTime: Double?,
  ) : this(
    kotlin.run {
      // 0x1f covers bits 0 to 4, the five required fields. nextCheckInterval is an Int with no
      // null to check, so only this mask proves it was read. Bits 5 to 14 map to debugInfo through
      // expirationTime, and a clear bit forces null. For example, with seen0 = 0x5f, jwt (0x40) is
      // kept and every other optional field becomes null.
      if (31 != (seen0 and 0x1f)) throwMissingFieldException(seen0, 31, serializer().descriptor)
      errors!!
    },
    requestId!!,
    status!!,
    nextCheckInterval,
    nextCheckType!!,
    if ((seen0 and 0x20) == 0) null else debugInfo,
    if ((seen0 and 0x40) == 0) null else jwt,
    if ((seen0 and 0x80) == 0) null else userId,
    if ((seen0 and 0x100) == 0) null else clientId,
    if ((seen0 and 0x200) == 0) null else country,
    if ((seen0 and 0x400) == 0) null else state,
    if ((seen0 and 0x800) == 0) null else latitude,
    if ((seen0 and 0x1000) == 0) null else longitude,
    if ((seen0 and 0x2000) == 0) null else jurisdictionArea,
    if ((seen0 and 0x4000) == 0) null else expirationTime,
  )

  /**
   * Entries 0, 2 and 4 serve errors, status and nextCheckType. The other twelve of the fifteen
   * slots are null.
   */
  public companion object {
    // Element serializers by field index, created on first use.
    public val serializers: Array<Lazy<KSerializer<out Any?>>?> = arrayOf(
        lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
        null,
    lazy(LazyThreadSafetyMode.PUBLICATION) { serializer<CheckResponseStatus>() },
        null,
    lazy(LazyThreadSafetyMode.PUBLICATION) { serializer<CheckRequestType>() },
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
      )
  }
}
