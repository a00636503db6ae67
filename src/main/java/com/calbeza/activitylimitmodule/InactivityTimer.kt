package com.calbeza.activitylimitmodule

import android.os.SystemClock
import java.util.Locale

/**
 * Watches for a logged-in user who stops interacting.
 *
 * All three timers start together. sessionTimer marks when the current stretch without
 * interaction began, activityTimer fires the inactivity alert after activityTimeout seconds, and
 * limitTimer fires after twice that, giving the open alert as long again to be answered before the
 * timer treats the user as logged out. The timers exist only while running.
 */
class InactivityTimer {
    var listener: InactivityListener? = null
    /**
     * Seconds without interaction before the alert. 0 leaves the alert off.
     */
    var activityTimeout: Int = 0

    var sessionTimer: AlertTimer? = null
        private set
    var activityTimer: AlertTimer? = null
        private set
    var limitTimer: AlertTimer? = null
        private set

    /**
     * Setting true builds and starts the timers; setting false stops and drops them.
     */
    var isRunning: Boolean = false
        set(value) {
            if (value == field) return
            field = value
            if (value) begin() else reset()
        }

    private fun begin() {
        sessionTimer = AlertTimer(0) {}.also { it.start() }
        limitTimer = AlertTimer(activityTimeout * 2) { reset() }.also { it.start() }
        activityTimer = AlertTimer(activityTimeout) { onInactive() }.also { it.start() }
    }

    private var alertShown = false

    private fun onInactive() {
        val session = sessionTimer ?: return
        val inactiveSeconds = (SystemClock.elapsedRealtime() - session.startedAt) / 1000
        alertShown = true
        listener?.showInactivityAlert(String.format(Locale.US, "%d:%02d", inactiveSeconds / 60, inactiveSeconds % 60))
    }

    /**
     * Counts an interaction: the inactivity count starts again, unless an alert is already open.
     */
    fun restart() {
        if (!isRunning || alertShown) return
        sessionTimer?.start()
        activityTimer?.start()
        limitTimer?.start()
    }

    /**
     * Holds every timer where it is; start on the single timers resumes counting from zero.
     */
    fun pause() {
        sessionTimer?.stop()
        activityTimer?.stop()
        limitTimer?.stop()
    }

    /**
     * The user chose to stay logged in: every timer counts from zero again.
     */
    fun resetAlert() {
        alertShown = false
        limitTimer?.start()
        sessionTimer?.start()
        activityTimer?.start()
    }

    fun reset() {
        pause()
        alertShown = false
        sessionTimer = null
        activityTimer = null
        limitTimer = null
        if (isRunning) isRunning = false
    }
}
