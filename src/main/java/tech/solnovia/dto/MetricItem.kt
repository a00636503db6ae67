/*
 * Serializable pair of one MetricType and its Long value, used as an element of a request's
 * metrics list.
 */
package tech.solnovia.dto

import app.dto.MetricType

import kotlinx.serialization.Serializable

@Serializable
data class MetricItem(
    val metric: MetricType,
    val value: Long
)
