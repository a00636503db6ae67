package app.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields are required. An empty gpsItems list still satisfies the rule.
 */
@Serializable
internal data class JurisdictionAreaRequest(
    @SerialName("clientInfo") val clientInfo: ClientInfo,
    @SerialName("gpsItems") val gpsItems: List<GpsItem?>,
)
