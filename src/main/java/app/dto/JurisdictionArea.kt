package app.dto

import kotlinx.serialization.Serializable

/**
 * Both id and name have no default and must be present when decoding.
 */
@Serializable
data class JurisdictionArea(val id: String, val name: String)
