package tech.solnovia.dto

import kotlinx.serialization.Serializable

/**
 * Represents the response received when forcing the status of a check.
 *
 * @property debugInfo The debug information of the request
 * @property jobId The job ID of the request
 * @property jobStatus The status of the job
 * @property data The status of the forced check, if any.
 * @property jwt The token returned with the response, if any.
 */
@Serializable
data class ForceCheckStatusResponse(
    val debugInfo: DebugInfo,
    val jobId: String,
    val jobStatus: ForceCheckStatus,
    val data: CheckStatus? = null,
    val jwt: String? = null
)
