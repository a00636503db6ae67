package tech.solnovia.dto

import kotlinx.serialization.Serializable
import tech.solnovia.sdk.CheckResponseError
import tech.solnovia.sdk.CheckResponseStatus

/**
 * Only debugInfo and jwt may be missing when decoding; every other field is required.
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
)
