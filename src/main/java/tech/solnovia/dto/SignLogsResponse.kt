/*
 * Wraps a list of sign-log entries in one kotlinx-serializable response object.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class SignLogsResponse(val responseList: List<SignLogsResponseItem>)
