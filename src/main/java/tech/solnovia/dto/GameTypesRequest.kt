package tech.solnovia.dto

import kotlinx.serialization.Serializable

/**
 * Represents a request for retrieving game types.
 *
 * @property clientBrand The client brand.
 * @property jurisdictionArea The jurisdiction area.
 */
@Serializable
data class GameTypesRequest(
    val clientBrand: String?,
    val jurisdictionArea: JurisdictionArea?
)
