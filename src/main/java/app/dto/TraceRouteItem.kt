/*
 * One traceroute hop: nullable hop index, three round-trip times and host; required ipAddress.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
data class TraceRouteItem(
    val hop: Int?,
    val rtt1: Double?,
    val rtt2: Double?,
    val rtt3: Double?,
    val host: String?,
    val ipAddress: String
)
