/*
 * Runs the startup sequence. It waits behind a splash view until the network is available, then,
 * in builds other than release, sends the user through the settings screen. Next it reports the
 * loaded domain and checks the location and notification permissions. Each missing permission
 * becomes a queued setup page, shown one at a time, and each page advances the queue through its
 * SetupDelegate callbacks. When nothing is missing or the queue runs out, the listener gets
 * onSetupFinished. DisplayState keeps the screen sized to the display, and release undoes the
 * registrations and stops the timers.
 */
package com.calbeza.startupmodule

import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import android.content.Intent
import android.os.Build

import com.calbeza.geolocationmodule.GeolocationManager
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.Tween
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.mainmodule.ConnectivityDelegate
import com.calbeza.mainmodule.NetworkConnectivityMonitor
import com.calbeza.pushnotificationslib.PushManager
import androidx.preference.PreferenceManager
import com.calbeza.sportsbook.BuildConfig
import com.calbeza.sportsbook.SettingsActivity
import telemetry.Telemetry
import telemetry.TelemetryStep
import theme.Theme

import java.lang.ref.WeakReference
import java.net.URL

open class StartupScreen(context: Context) : ScaledViewGroup(context), SetupDelegate,
    ConnectivityDelegate {

    /**
     * Non-null only while startup is waiting for a network; release uses it to tell whether the
     * connectivity delegate is still registered.
     */
    private var splashView: SplashView? = null
    /**
     * Pages still waiting to be shown, in order: the location page first, then the notifications
     * page.
     */
    private val setupItems: MutableList<SetupPage> by lazy { mutableListOf() }
    private var currentSetupItem: SetupPage? = null
    /**
     * Set when the settings screen is launched, so a later completeStartup goes straight on
     * instead of opening settings again.
     */
    private var settingsOpened: Boolean = false

    private var retryTimer: Tween? = null
    private var delayTimer: Tween? = null
    /**
     * Every call on it is skipped whenever get() returns null.
     */
    private val greenScreen: WeakReference<GreenScreen> by lazy { WeakReference(GreenScreen(context)) }

    var delegate: StartupListener? = null

    final override fun onCreateChildren() {
        DisplayState.register(this) { resizeToRect(this, it) }
        greenScreen.get()?.let { addChild(it) }

        // If a connection already exists, the splash is skipped and startup finishes at once;
        // otherwise onNetworkAvailable resumes it later.
        if (NetworkConnectivityMonitor.isConnected) {
            completeStartup()
        } else {
            val splash = SplashView(context)
            splashView = splash
            addChild(splash)
            NetworkConnectivityMonitor.addDelegate(this)
        }
    }

    private fun completeStartup() {
        // Telemetry stays off unless checkRequirements finds a missing permission.
        Telemetry.enabled = false
        // Builds other than release show the settings screen first, unless its "Skip Settings
        // Screen" switch is on; leaving it loads the domain and runs the checks below.
        if (!BuildConfig.IS_RELEASE && !settingsOpened &&
            !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("skip_settings", false)) {
            openSettings()
            return
        }
        delegate?.onDomainLoaded()
        checkRequirements()
    }

    fun release() {
        // A splash that is still present means onNetworkAvailable never ran, so the connectivity
        // delegate is still registered.
        splashView?.let { NetworkConnectivityMonitor.removeDelegate(this) }
        delayTimer?.cancel()
        retryTimer?.cancel()
        greenScreen.get()?.cancelAnimations()
        DisplayState.unregister(this)
    }

    fun checkRequirements() {
        Telemetry.record(TelemetryStep.NETWORK_CONNECTION)

        // Both permissions are already granted, so no pages are queued and the listener is told at
        // once.
        if (GeolocationManager.isLocationEnabled(context) && PushManager.areNotificationsAllowed()) {
            finishSetup()
        } else {
            Telemetry.enabled = true
            if (!GeolocationManager.isLocationEnabled(context)) setupItems.add(LocationSetupView(context))
            // The notification page is queued only on Android 13 (API 33) and above. Below that,
            // with location on, the queue stays empty and showNextSetupItem finishes setup
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !PushManager.areNotificationsAllowed()) {
                setupItems.add(NotificationsSetupView(context))
            }
            greenScreen.get()?.startOutroFade()
            showNextSetupItem()
        }
    }

    private fun showNextSetupItem() {
        currentSetupItem?.layoutChildren()

        if (setupItems.isEmpty()) {
            finishSetup()
            return
        }

        // Takes the front of the queue, sizes it to the whole screen and routes its callbacks back
        // to this screen.
        val item = setupItems.removeAt(0).apply {
            width = this@StartupScreen.width
            height = this@StartupScreen.height
            delegate = this@StartupScreen
        }
        currentSetupItem = item
        addChild(item)
    }

    private fun finishSetup() {
        delegate?.onSetupFinished()
    }

    final override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }

    final override fun onNetworkAvailable() {
        // The delegate is removed first, so a later connectivity event does not call
        // completeStartup again.
        NetworkConnectivityMonitor.removeDelegate(this)
        splashView?.let {
            removeChildAndNotify(it)
            splashView = null
        }
        completeStartup()
    }

    final override fun onNetworkLost() {}

    final override fun onRetryTapped() {
        delegate?.onRetryRequested()
    }

    final override fun scheduleFallback() {
        if (setupItems.isEmpty()) {
            delayTimer = tweenLambdas({ }, { 0f }, { 1f }, 0.4f)
        }
    }

    final override fun onItemDismissed() {
        // Each dismissal advances the queue, and the dismissal of the last page leads to
        // finishSetup.
        showNextSetupItem()
    }

    private fun openSettings() {
        // Clears the stored domain, so loadDomain uses the default unless a new domain is stored
        // before settings closes.
        PreferenceStore.putString(PreferenceKey.LAST_DOMAIN, null)
        settingsOpened = true
        // The handler calls loadDomain(null, this), which makes the onDomainLoaded and
        // checkRequirements calls that completeStartup skipped when it opened settings.
        SettingsActivity.backPressHandler = { loadDomain(null, this) }
        context.startActivity(Intent(context, SettingsActivity::class.java))
    }

    companion object {
        // A non-null argument clears the stored domain; without a stored domain the default one is used.
        private fun loadDomain(param: String?, target: StartupScreen) {
            if (param != null) PreferenceStore.putString(PreferenceKey.LAST_DOMAIN, "")

            // A null or empty stored value selects the default domain.
            val domain = if (!PreferenceStore.getString(PreferenceKey.LAST_DOMAIN).isNullOrEmpty()) {
                PreferenceStore.getString(PreferenceKey.LAST_DOMAIN)
            } else {
                "https://www.domain.example"
            }
            // URL throws MalformedURLException if the stored text is not a valid URL.
            val url = URL(domain)

            AppState.gate = null
            AppState.config.domain = url

            target.delegate?.onDomainLoaded()
            // Same order as completeStartup: the domain is reported first, then the permissions
            // are checked.
            target.checkRequirements()
        }

        private fun resizeToRect(target: StartupScreen, metrics: LayoutMetrics) {
            target.width = metrics.width
            target.height = metrics.height
        }
    }
}
