/*
 * Serializable data class holding exactly one required ClientInfo value.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class PingRequest(
    val clientInfo: ClientInfo
)
