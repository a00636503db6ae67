/*
 * Serializable result of one check, carrying its status, errors, the delay and type of the next
 * check, an optional token and location fields, with helpers that derive an allowed flag and
 * joined error text.
 */
package tech.solnovia.sdk

import kotlinx.serialization.Serializable
import tech.solnovia.dto.CheckRequestType

@Serializable
data class CheckResult(
    val requestId: String? = null,
    val status: CheckResponseStatus,
    val errors: List<CheckResponseError>? = null,
    val nextCheckInterval: Int,
    internal val nextCheckType: CheckRequestType,
    val jwt: String?,
    val jurisdictionArea: XpointSdkApi.JurisdictionArea? = null,
    val userId: String?,
    val clientId: String?,
    val country: String?,
    val state: String?,
    val latitude: Double?,
    val longitude: Double?
) {
    /**
     * Sets nextCheckType to CheckRequestType.INTERVAL and leaves jurisdictionArea null, so callers
     * can build a result from status alone while the other fields default to null or 0.
     */
    constructor(
        requestId: String? = null,
        status: CheckResponseStatus,
        errors: List<CheckResponseError>? = null,
        nextCheckInterval: Int = 0,
        jwt: String? = null,
        userId: String? = null,
        clientId: String? = null,
        country: String? = null,
        state: String? = null,
        latitude: Double? = null,
        longitude: Double? = null
    ) : this(
        requestId,
        status,
        errors,
        nextCheckInterval,
        CheckRequestType.INTERVAL,
        jwt,
        userId = userId,
        clientId = clientId,
        country = country,
        state = state,
        latitude = latitude,
        longitude = longitude
    )

    /**
     * True only for ALLOWED, so any other status reads as not allowed, whether or not errors are
     * present.
     */
    val allowed: Boolean
        get() = status == CheckResponseStatus.ALLOWED

    fun errorDescription(): String {
        // Descriptions are separated by a blank line, and both a null list and an empty list give
        // an empty string.
        return errors?.joinToString("\n\n") { it.description } ?: ""
    }

    fun errorDescriptionWithCodes(): String {
        // Each entry ends with a space, so code 5 with description Bad gives "Error 5: Bad ".
        return errors?.joinToString("\n\n") { "Error ${it.code}: ${it.description} " } ?: ""
    }
}
