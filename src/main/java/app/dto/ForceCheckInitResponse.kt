/*
 * Serializable response in which an absent jobId reads as null and debugInfo is required.
 */
package app.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ForceCheckInitResponse(
    @SerialName("jobId") val jobId: String? = null,
    @SerialName("debugInfo") val debugInfo: DebugInfo,
)
