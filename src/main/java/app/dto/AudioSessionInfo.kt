package app.dto

import kotlinx.serialization.Serializable

/**
 * The audio mode and category with the routed ports. mode and category are required (either may
 * be null); absent port lists decode as empty.
 */
@Serializable
data class AudioSessionInfo(
    val mode: String?,
    val category: String?,
    val inputs: List<AudioSessionPort> = emptyList(),
    val outputs: List<AudioSessionPort> = emptyList(),
)
