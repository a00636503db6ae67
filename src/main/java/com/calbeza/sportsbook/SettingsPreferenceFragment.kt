/*
 * Builds a settings screen in code with three categories: a clear switch, a display-only version
 * row and a skip switch. Both switches forward their clicks to the hosting activity's
 * SettingsDelegate.clearSettings, so they do the same thing.
 */
package com.calbeza.sportsbook

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat

/**
 * Reaches its SettingsDelegate through the hosting activity, so the system can re-create it with
 * the no-argument constructor.
 */
class SettingsPreferenceFragment : PreferenceFragmentCompat() {

    /**
     * Read on each access; it throws if the fragment is detached or the activity does not
     * implement SettingsDelegate, so use it only while attached.
     */
    private val delegate: SettingsDelegate
        get() = requireActivity() as SettingsDelegate

    private fun onClearClick(preference: Preference): Boolean {
        delegate.clearSettings()
        // Returning true marks the click as handled, so the preference's intent and the fragment's
        // tree-click handling are skipped, while the switch still toggles its stored value.
        return true
    }

    private fun onSkipClick(preference: Preference): Boolean {
        delegate.clearSettings()
        return true
    }

    @Override
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val ctx = preferenceManager.context
        // Nothing is inflated from XML, so rootKey is ignored and the whole screen is rebuilt each
        // time it is created.
        val screen = preferenceManager.createPreferenceScreen(ctx)

        val settingsCategory = PreferenceCategory(ctx)
        settingsCategory.key = "settings_category"
        settingsCategory.title = "Sportsbook Settings"
        screen.addPreference(settingsCategory)

        val clearPref = SwitchPreferenceCompat(ctx)
        clearPref.key = "settings_clear"
        clearPref.title = "Clear settings"
        clearPref.setOnPreferenceClickListener(::onClearClick)
        settingsCategory.addPreference(clearPref)

        val versionCategory = PreferenceCategory(ctx)
        versionCategory.key = "settings_version_category"
        versionCategory.title = "Version"
        screen.addPreference(versionCategory)

        val versionPref = Preference(ctx)
        versionPref.key = "settings_version"
        versionPref.title = "Version: 4.0.0.62-us"
        versionCategory.addPreference(versionPref)

        val skipCategory = PreferenceCategory(ctx)
        skipCategory.key = "skip_settings_category"
        skipCategory.title = "Skip Settings"
        screen.addPreference(skipCategory)

        val skipPref = SwitchPreferenceCompat(ctx)
        skipPref.key = "skip_settings"
        skipPref.title = "Skip Settings Screen"
        skipPref.setOnPreferenceClickListener(::onSkipClick)
        skipCategory.addPreference(skipPref)

        setPreferenceScreen(screen)
    }
}
