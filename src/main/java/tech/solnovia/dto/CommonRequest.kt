/*
 * Serializable wrapper that nests one ClientInfo under the clientInfo key.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class CommonRequest(
    val clientInfo: ClientInfo
)
