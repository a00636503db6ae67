package com.calbeza.applicationpreferences

/**
 * The members' preferences of the user, stored as JSON under the class name: the preferences page
 * is due until the user has been shown it.
 */
data class MOSUserPreferences(var preferencesShown: Boolean = false) {
    fun shouldDisplayPreferences(): Boolean = !preferencesShown
}
