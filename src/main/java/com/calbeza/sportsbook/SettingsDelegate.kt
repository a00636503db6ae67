/*
 * Receives the settings screen's request to clear stored settings.
 */
package com.calbeza.sportsbook

interface SettingsDelegate {
    fun clearSettings()
}
