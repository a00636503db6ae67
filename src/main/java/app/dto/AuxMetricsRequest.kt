/*
 * Serializable request holding lists of metric types, values and timestamps, plus client info.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
internal data class AuxMetricsRequest(
    val types: List<MetricType>,
    val values: List<Double>,
    val timestamps: List<Long>,
    val clientInfo: ClientInfo,
)
