/*
 * Serializable ping reply; each field defaults to null, so any missing key still decodes.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class PingResponse(
    val code: CheckRequestType? = null,
    val debugInfo: DebugInfo? = null,
    val serverTime: Long? = null,
)
