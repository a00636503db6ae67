package app.dto

import kotlinx.serialization.Serializable

/**
 * Metrics collected around one check; every field is required when decoding.
 */
@Serializable
internal data class MetricRequest(
    val checkRequestId: String,
    val clientInfo: ClientInfo,
    val metrics: List<MetricItem>,
)
