package com.calbeza.gen6.data

/**
 * Switches that change how features are set up.
 */
object FeatureSwitches {
    /**
     * When on, the casino uses the default gaming configuration (the "www" subdomain) instead of
     * fetching it. Off unless set.
     */
    var defaultGamingConfiguration = false

    /**
     * When on, the user's stored preferences are checked before a quick deposit. Off unless set.
     */
    var userPreferences = false
}
