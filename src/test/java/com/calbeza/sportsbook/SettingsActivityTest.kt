package com.calbeza.sportsbook

import android.app.Application
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.calbeza.gen6.data.AppState
import com.calbeza.startupmodule.LocationSetupView
import com.calbeza.startupmodule.StartupScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings screen the start opens in builds other than release. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsActivityTest {
    @Test
    fun startOpensSettingsAndTheSkipSwitchLetsStartupGoOn() {
        val server = AppStart.startServer()
        try {
            AppStart.startApp(server.domain, skipSettings = false)
            val activity = Robolectric.buildActivity(AppDelegate::class.java).setup().get()
            AppStart.networkUp(activity)
            AppStart.idle(10)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(SettingsActivity::class.java.name, intent.component!!.className)

            val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
            val fragment = settings.supportFragmentManager.findFragmentById(999) as SettingsPreferenceFragment
            fragment.findPreference<SwitchPreferenceCompat>("skip_settings")!!.performClick()
            AppStart.idle(10)

            assertTrue("the settings screen closes", settings.isFinishing)
            assertTrue("later starts skip it", PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("skip_settings", false))
            // Opening settings cleared the stored domain, so the default one is loaded.
            assertEquals("https://www.domain.example", AppState.config.domain.toString())
            val home = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as HomeView
            val startup = home.children.filterIsInstance<StartupScreen>().single()
            assertTrue("startup goes on", startup.children.any { it is LocationSetupView })
        } finally {
            server.stop()
        }
    }
}
