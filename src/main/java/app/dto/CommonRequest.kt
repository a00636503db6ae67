/*
 * Serializable request that carries only a ClientInfo and nothing else.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
internal data class CommonRequest (val clientInfo: ClientInfo)
