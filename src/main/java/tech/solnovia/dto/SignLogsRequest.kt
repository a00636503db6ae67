/*
 * Serializable body that batches SignLogsRequestItem entries; requestList has no default, so it
 * must be present.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class SignLogsRequest(
    val requestList: List<SignLogsRequestItem>
)
