/*
 * Serializable entry of three required strings; decoding fails if any one is absent.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class SignLogsRequestItem(
    val fileName: String,
    val deviceId: String,
    val contentType: String
)
