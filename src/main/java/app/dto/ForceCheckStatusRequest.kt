/*
 * Serializable request pairing a job id with the client's information.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
internal data class ForceCheckStatusRequest(
    val jobId: String,
    val clientInfo: ClientInfo,
)
