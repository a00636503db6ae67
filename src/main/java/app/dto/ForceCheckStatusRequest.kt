package app.dto

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails if either is missing.
 */
@Serializable
data class ForceCheckStatusRequest(
    val jobId: String,
    val clientInfo: ClientInfo,
)
