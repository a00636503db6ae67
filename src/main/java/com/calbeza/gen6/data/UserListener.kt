package com.calbeza.gen6.data

/**
 * Told of changes to the user held in LocalMetrics. Every method has an empty default body, so
 * implementers override only what they react to.
 */
interface UserListener {

    /**
     * The site domain the user belongs to has changed.
     */
    fun onUserChanged(user: LocalMetrics) {
    }

    fun onUserNameChanged(user: LocalMetrics, newValue: String) {
    }

    fun onLoginStateChanged(user: LocalMetrics, newValue: Boolean) {
    }

    fun onCountryStateChanged(user: LocalMetrics, countryStateId: String) {
    }

    fun onSessionChanged(user: LocalMetrics, newValue: String) {
    }

    fun onOddsFormatChanged(user: LocalMetrics, newValue: OddsFormat) {
    }
}
