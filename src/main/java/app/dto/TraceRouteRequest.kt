/*
 * Serializable request holding a list of MetricType entries, a timestamp, client info and a target
 * string, all required on input.
 */
package app.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class TraceRouteRequest(
    @SerialName("traceRouteInfo") val traceRouteInfo: List<MetricType>,
    @SerialName("timestamp") val timestamp: Long,
    @SerialName("clientInfo") val clientInfo: ClientInfo,
    @SerialName("target") val target: String,
)
