/*
 * Serializable response pairing an optional job id, null when absent, with required diagnostic
 * info.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class ForceCheckInitResponse(
    val jobId: String? = null,
    val debugInfo: DebugInfo
)
