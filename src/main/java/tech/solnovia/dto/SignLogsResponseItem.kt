/*
 * Serializable sign-log entry pairing a link with its expiration date, kept as a string.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class SignLogsResponseItem(
    val link: String,
    val expirationDate: String
)
