package com.calbeza.gen6.util

/**
 * Analytics events sent with LoginDelegate.track; eventName is the name they are logged under.
 */
enum class AnalyticsCategory(val eventName: String) {
    StateGeolocation("state_geolocation"),
}
