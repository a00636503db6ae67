/*
 * Request body with a checkContext that must be present and a checkRequestId that defaults to
 * null.
 */
package app.dto

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class CheckConnectionRequest(
    @SerialName("checkContext")
    @Required
    val checkContext: CheckContext,
    @SerialName("checkRequestId")
    val checkRequestId: String? = null,
)
