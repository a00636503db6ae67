package app.dto

import kotlinx.serialization.Serializable

/**
 * clientBrand is nullable but has no default, so its key is expected when decoding.
 */
@Serializable
data class JurisdictionAreaDictionaryRequest(
    val clientBrand: String?
)
