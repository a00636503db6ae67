/*
 * Observer for user setting changes. Every method has an empty default body, so an implementer
 * overrides only the settings it reacts to, each receiving the LocalMetrics and, except
 * refreshUrls, the new value.
 */
package com.calbeza.gen6.data

import java.net.MalformedURLException
import java.net.URISyntaxException

interface UserSettingsObserver {

    @Throws(MalformedURLException::class, URISyntaxException::class)
    fun refreshUrls(user: LocalMetrics) {
    }

    fun setAllowTracking(user: LocalMetrics, newValue: Boolean) {
    }

    fun setTimeout(user: LocalMetrics, newValue: Int) {
    }

    fun setDarkMode(user: LocalMetrics, newValue: Boolean) {
    }

    fun setDisplayMode(user: LocalMetrics, newValue: OddsFormat) {
    }

    fun setLocale(user: LocalMetrics, newValue: String) {
    }

    fun setRegion(user: LocalMetrics, newValue: String) {
    }

    fun setCountry(user: LocalMetrics, newValue: String) {
    }

    fun setCurrency(user: LocalMetrics, newValue: String) {
    }
}
