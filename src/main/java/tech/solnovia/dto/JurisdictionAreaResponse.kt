/*
 * Serializable response with an optional preferred area, candidate areas and optional debug info;
 * when a field is missing, it falls back to null or an empty list.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class JurisdictionAreaResponse(
    val preferableArea: JurisdictionArea? = null,
    val candidateAreas: List<JurisdictionArea> = listOf(),
    val debugInfo: DebugInfo? = null
)
