/*
 * Holds a serializable check status and turns it into the SDK's CheckResult by copying the shared
 * fields and setting userId and clientId to null along with the location fields.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable
import tech.solnovia.sdk.CheckResponseError
import tech.solnovia.sdk.CheckResult
import tech.solnovia.sdk.CheckResponseStatus

/**
 * debugInfo and jwt have null defaults, so decoded input may omit them; toResult carries jwt into
 * the result but drops debugInfo.
 */
@Serializable
data class CheckStatus(
    val errors: List<CheckResponseError>,
    val requestId: String,
    val status: CheckResponseStatus,
    val nextCheckInterval: Int,
    val nextCheckType: CheckRequestType,
    val debugInfo: DebugInfo? = null,
    val jwt: String? = null,
) {
    /**
     * The check's outcome as the SDK reports it; location fields are not part of a status.
     */
    fun toResult(): CheckResult = CheckResult(
        requestId = requestId,
        status = status,
        errors = errors,
        nextCheckInterval = nextCheckInterval,
        nextCheckType = nextCheckType,
        jwt = jwt,
        userId = null,
        clientId = null,
        country = null,
        state = null,
        latitude = null,
        longitude = null,
    )
}
