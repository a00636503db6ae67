/*
 * Serializable response wrapper whose single field carries a DebugInfo value.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse(val debugInfo: DebugInfo)
