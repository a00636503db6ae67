package com.calbeza.activitylimitmodule

/**
 * Counts down to the next reality check of a logged-in session.
 *
 * The server's activity alert fetch gives the seconds left (limitTimeout); when the fetch fails,
 * or once an alert was answered with "remain logged in", a full sessionLength is counted instead.
 * While isActive is false the countdown still runs but shows nothing.
 */
class ActivityLimitTimer {
    var listener: ActivityLimitListener? = null
    var isActive: Boolean = true

    /**
     * Seconds of play the account allows before a reality check.
     */
    var sessionLength: Int = 0
    /**
     * The account's activity limit and lockout, kept as configured.
     */
    var activityLimit: Int = 0
    var lockout: Int = 0

    private val timer = AlertTimer(0) { onLimitReached() }

    /**
     * Setting it starts the countdown from the new value.
     */
    var limitTimeout: Int = 0
        set(value) {
            field = value
            isActive = true
            countDown(value)
        }

    private fun countDown(seconds: Int) {
        timer.seconds = seconds
        timer.start()
    }

    private fun onLimitReached() {
        if (!isActive) return
        listener?.showRealityCheck()
    }

    fun onFetchFailed() {
        countDown(sessionLength)
    }

    fun reset() {
        isActive = true
        countDown(sessionLength)
    }

    fun stop() {
        timer.stop()
    }

    /**
     * The user logged out from the alert: nothing more is counted until a new limitTimeout.
     */
    fun close() {
        timer.stop()
        isActive = false
    }
}
