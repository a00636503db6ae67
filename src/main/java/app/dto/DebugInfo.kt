/*
 * Serializable pair of required backend version and optional message.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
data class DebugInfo(
    val backendVersion: String,
    val message: String? = null,
)
