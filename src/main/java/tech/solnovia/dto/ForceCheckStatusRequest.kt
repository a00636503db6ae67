package tech.solnovia.dto

import kotlinx.serialization.Serializable

/**
 * Represents a request to force the status of a check.
 *
 * @property jobId The job ID of the check
 * @property clientInfo The client information
 */
@Serializable
data class ForceCheckStatusRequest(
    val jobId: String,
    val clientInfo: ClientInfo
)
