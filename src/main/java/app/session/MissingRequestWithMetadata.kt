/*
 * Serializable retry record for a missing request. Host name and endpoint are split from
 * originalKey at construction, and attempt starts at 1.
 */
package app.session

import app.dto.MissingRequest
import app.util.splitOriginalKey
import kotlinx.serialization.Serializable

@Serializable
internal data class MissingRequestWithMetadata(
    val originalKey: String,
    val request: MissingRequest,
    val attemptTime: Long,
    val attempt: Int = 1,
) {
    val hostName: String = splitOriginalKey(originalKey).first
    val endpoint: EnvironmentType = splitOriginalKey(originalKey).second
}
