/*
 * Serializable holder for an audio port's optional type and source strings.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
data class AudioSessionPort(
    val type: String?,
    val source: String?
)
