package com.calbeza.geolocationmodule

import com.calbeza.gen6.data.DataObject

/**
 * Where a location was placed: country and state codes (either may be null or "unknown" when the
 * lookup failed) with the coordinates looked up.
 */
@DataObject
data class JurisdictionAreaDictionaryRequestMeta(
    val country: String?,
    val state: String?,
    val latitude: Float,
    val longitude: Float,
)
