package app.dto

import kotlinx.serialization.Serializable

/**
 * debugInfo has no default, so decoding fails when it is absent.
 */
@Serializable
data class ApiResponse(
    val debugInfo: DebugInfo,
)
