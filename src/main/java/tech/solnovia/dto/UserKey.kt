/*
 * Pairs device and user IDs, optionally with brand and jurisdiction.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

/**
 * Missing optional fields decode to null.
 */
@Serializable
data class UserKey(
    val deviceId: String,
    val userId: String,
    val clientBrand: String? = null,
    val jurisdictionArea: JurisdictionArea? = null
)
