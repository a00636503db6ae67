/*
 * Coordinates activity-limit and inactivity alerts for a logged-in user through one shared
 * instance. configure turns the account's string parameters into timer settings, and foregrounding
 * starts the timers and fetches the limit timeout from the server. When showRealityCheck or
 * showInactivityAlert is called, the manager registers with WebBlocker and has every delegate run
 * a JavaScript function. The user's choice returns as a native event that dismisses the delegates,
 * resets or closes the matching timer and unregisters. A logout stops the timers and removes the
 * popup.
 */
package com.calbeza.activitylimitmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.LocalMetrics
import com.calbeza.gen6.data.UserListener
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.WebEventListener
import com.calbeza.sportsbook.App
import delegation.DelegateHolder
import delegation.DelegateList
import webblocker.WebBlocker
import webblocker.WebBlockerClient
import java.util.ArrayList

class RealityCheckManager :
    UserListener,
    WebEventListener,
    RealityCheckListener,
    ActivityLimitListener,
    InactivityListener,
    WebBlockerClient,
    DelegateHolder<ActivityAlertDelegate> {

    companion object {
        /**
         * Created eagerly with the companion, so its init subscribes to metrics before any other
         * call is made.
         */
        val instance = RealityCheckManager()
    }

    /**
     * Every alert and dismissal is sent to all delegates held here.
     */
    private val delegates = DelegateList<ActivityAlertDelegate>()
    /**
     * Both timers are built only on first use, by whichever call touches them first.
     */
    private val inactivityTimer: InactivityTimer by lazy { InactivityTimer() }
    private val activityLimitTimer: ActivityLimitTimer by lazy { ActivityLimitTimer() }
    /**
     * Holds the most recently rendered popup so that a logout can remove it; each render
     * overwrites it.
     */
    private var realityCheckView: RealityCheckView? = null

    init {
        AppState.metrics.addListener(this)
    }

    fun startTimers() {
        // Only the inactivity timer is switched on here; the activity limit timer is not touched.
        inactivityTimer.isRunning = true
    }

    fun pauseTimers() {
        // Guests return early, and sub-timers that are still null are skipped by the safe calls.
        if (!AppState.metrics.isLoggedIn) return
        activityLimitTimer.stop()
        inactivityTimer.sessionTimer?.stop()
        inactivityTimer.activityTimer?.stop()
        inactivityTimer.limitTimer?.stop()
    }

    //
    // App activity, reported by the main module
    //

    fun trackInteraction() {
        // Each interaction restarts the inactivity countdown, whatever the login state.
        inactivityTimer.restart()
    }

    fun trackAppForegrounded() {
        // A guest has no timers: they start with the logged-in account's parameters (configure).
        if (!AppState.metrics.isLoggedIn) return
        startTimers()
        fetchActivityAlert()
    }

    fun fetchActivityAlert() {
        if (!AppState.metrics.isLoggedIn) return
        // The inactivity timer is paused while its session, activity and limit sub-timers start,
        // all before the request is sent.
        inactivityTimer.pause()
        inactivityTimer.sessionTimer?.start()
        inactivityTimer.activityTimer?.start()
        inactivityTimer.limitTimer?.start()

        HttpClient().apply {
            val baseUrl = AppState.apiBaseUrl
            val url = "$baseUrl/sessionactivityapi/activityalert?action=fetch"
            request(url, HttpClient.RequestOptions())
            onError { onFetchError(it) }
            onSuccess {
                onTimeoutReceived(it)
            }
        }
    }

    private fun onTimeoutReceived(data: ByteArray) {
        // The body must be integer text, whitespace around it aside: "30" and "30\n" become 30.
        // An empty or non-numeric body throws NumberFormatException.
        val timeout = String(data).trim().toInt()
        // Replaces whatever limitTimeout configure last set.
        activityLimitTimer.limitTimeout = timeout
    }

    private fun onFetchError(lowLevelError: String) {
        // The timer is told that the fetch failed, and the low-level message is logged under the
        // Error key.
        activityLimitTimer.onFetchFailed()
        AppState.logger.error("RealityCheckTimer activityalert action=fetch API error", mapOf("Error" to "$lowLevelError"))
    }

    /**
     * Each value is parsed with toIntOrNull, so null or non-numeric text becomes 0: "15" gives 15
     * and "abc" gives 0. Session length is the exception: when it is missing, the method logs and
     * returns, which leaves limitTimeout and the inactivity timeout at their old values after
     * activityLimit and lockout are already set.
     */
    fun configure(
        inactivityTimeout: String?,
        activityLimitTimeout: String?,
        activityLimit: String?,
        activityLimitLockout: String?,
        activitySessionLength: String?
    ) {
        if (!AppState.metrics.isLoggedIn) return
        // Listens again after a logged-out choice or dispose, so a logout stops the timers.
        AppState.metrics.addListener(this)
        // Makes this manager the target of both timers' listener callbacks.
        activityLimitTimer.listener = this
        inactivityTimer.listener = this

        activityLimitTimer.activityLimit = activityLimit?.toIntOrNull() ?: 0
        activityLimitTimer.lockout = activityLimitLockout?.toIntOrNull() ?: 0
        activityLimitTimer.sessionLength = activitySessionLength?.toIntOrNull() ?: run {
            AppState.logger.error(
                "Account is missing activity alert parameters",
                mapOf("account" to "${AppState.metrics.accountName}")
            )
            return
        }
        activityLimitTimer.limitTimeout = activityLimitTimeout?.toIntOrNull() ?: 0
        inactivityTimer.activityTimeout = inactivityTimeout?.toIntOrNull() ?: 0
    }

    //
    // Metrics Listener
    //

    override fun onSuspendedChanged(newValue: Boolean) {}

    override fun onLoginStateChanged(user: LocalMetrics, newValue: Boolean) {
        // Only a logout acts here: the limit timer stops, the inactivity timer resets and any
        // popup is removed. A login does nothing.
        if (!newValue) {
            activityLimitTimer.stop()
            inactivityTimer.reset()

            realityCheckView?.let {
                PopupManager.removePopup(it)
            }
        }
    }

    //
    // Web Callback Management
    //

    override fun unregister() {
        // Dismisses the delegates without touching either timer.
        WebBlocker.unregister(this)
        delegates.getDelegates().forEach { delegate ->
            delegate.onDismiss()
        }
    }

    override fun resetTimers() {
        WebBlocker.unregister(this)
        delegates.getDelegates().forEach { delegate ->
            delegate.onDismiss()
        }
        // Unlike unregister, this also marks the activity limit timer inactive.
        activityLimitTimer.isActive = false
    }

    /**
     * Each logged-out or remain-logged-in choice dismisses every delegate, updates its own timer
     * and unregisters from WebBlocker. A logged-out choice stops listening to metrics; a
     * remain-logged-in choice keeps listening.
     */
    override fun onMessageReceived(type: NativeEvent, message: String) {
        when (type) {
            NativeEvent.RenderMembersActivityAlert -> {
                // Without an app context no popup is created, and realityCheckView keeps its old
                // value.
                val activity = App.appContext ?: return
                val view = RealityCheckView(activity).apply {
                    membersRealityCheckDelegate = this@RealityCheckManager
                    urlPath = message
                }
                realityCheckView = view
                PopupManager.addPopupWithDarkwash(view)
            }

            NativeEvent.InactivityAlertLoggedOut -> {
                delegates.getDelegates().forEach { delegate ->
                    delegate.onDismiss()
                }
                inactivityTimer.reset()
                WebBlocker.unregister(this)
                AppState.metrics.removeListener(this)
            }

            NativeEvent.ActivityLimitLoggedOut -> {
                delegates.getDelegates().forEach { delegate ->
                    delegate.onDismiss()
                }
                // A logged-out choice closes the limit timer, whereas remaining logged in only
                // resets it.
                activityLimitTimer.close()
                WebBlocker.unregister(this)
                AppState.metrics.removeListener(this)
            }

            NativeEvent.ActivityLimitRemainLoggedIn -> {
                delegates.getDelegates().forEach { delegate ->
                    delegate.onDismiss()
                }
                activityLimitTimer.reset()
                WebBlocker.unregister(this)
            }

            NativeEvent.InactivityAlertRemainLoggedIn -> {
                delegates.getDelegates().forEach { delegate ->
                    delegate.onDismiss()
                }
                // Resets only the alert, not the whole inactivity timer as the logged-out branch
                // does.
                inactivityTimer.resetAlert()
                WebBlocker.unregister(this)
            }
            else -> Unit
        }
    }

    //
    // JS Bridge Call-back Events
    //

    override fun showRealityCheck() {
        // Registers first; the choice handlers, unregister, resetTimers and dispose undo this.
        WebBlocker.register(this)
        delegates.getDelegates().forEach { delegate ->
            val methodName = JavascriptMethodRegistry.resolveName(
                NativeCallback.ShowRealityCheck
            )
            delegate.evaluateScript(
                "${methodName}()"
            )
        }
    }

    override fun showInactivityAlert(formattedTime: String) {
        WebBlocker.register(this)
        delegates.getDelegates().forEach { delegate ->
            val methodName = JavascriptMethodRegistry.resolveName(
                NativeCallback.ShowInactivityAlert
            )
            // The time goes inside single quotes: "02:30" yields name('02:30').
            delegate.evaluateScript(
                "${methodName}('${formattedTime}')"
            )
        }
    }

    /**
     * Dismisses the delegates, resets the limit timer and stops listening to metrics until
     * configure adds the listener back.
     */
    override fun dispose() {
        WebBlocker.unregister(this)
        delegates.getDelegates().forEach { delegate ->
            delegate.onDismiss()
        }
        activityLimitTimer.reset()
        AppState.metrics.removeListener(this)
    }

    /**
     * Always true, whatever the login or timer state.
     */
    override fun isEnabled(): Boolean = true

    /**
     * This hook and the three that follow do nothing.
     */
    override fun onReady() {}

    override fun onPageReset() {}

    override fun onError() {}

    override fun onClose2() {}

    /**
     * Delegate management is forwarded unchanged to the DelegateList.
     */
    override fun getDelegates(): ArrayList<ActivityAlertDelegate> = delegates.getDelegates()

    override fun addDelegate(delegate: ActivityAlertDelegate) = delegates.addDelegate(delegate)

    override fun removeDelegate(delegate: ActivityAlertDelegate) = delegates.removeDelegate(delegate)
}
