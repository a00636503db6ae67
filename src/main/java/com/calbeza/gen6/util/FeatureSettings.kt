package com.calbeza.gen6.util

/**
 * The geo services settings the sports configuration delivers, kept from one delivery to the next.
 */
object FeatureSettings {
    var serviceUrl: String? = null
    var serviceKey: String? = null
    var region: String? = null
    var geoEnabled: Boolean = false
    var geoRequired: Boolean = false
}
