/*
 * Serializable request bundling a check request ID and client info with any number of metric
 * items.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class MetricRequest (
    val checkRequestId: String,
    val clientInfo: ClientInfo,
    val metrics: List<MetricItem>
)
