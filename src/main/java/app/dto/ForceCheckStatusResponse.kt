/*
 * Serializable reply describing one job's status. Only the debug info, job id and status are
 * required; every other field falls back to null when absent.
 */
package app.dto

import kotlinx.serialization.Serializable
import tech.solnovia.dto.ForceCheckStatus

@Serializable
internal data class ForceCheckStatusResponse(
    val debugInfo: DebugInfo,
    val jobId: String,
    val jobStatus: ForceCheckStatus,
    val data: CheckStatus? = null,
    val jwt: String? = null,
    val jurisdictionArea: JurisdictionArea? = null,
    val userId: String? = null,
    val clientId: String? = null,
    val country: String? = null,
    val state: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
)
