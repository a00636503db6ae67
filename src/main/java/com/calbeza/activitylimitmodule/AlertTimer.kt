package com.calbeza.activitylimitmodule

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * A one-shot timer on the main thread. start runs action after seconds, restarting the count if
 * it is already running; stop cancels it. A length of 0 or less never fires.
 */
class AlertTimer(var seconds: Int, private val action: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private val runnable = Runnable {
        running = false
        action()
    }
    var running: Boolean = false
        private set
    /**
     * When the last start happened (SystemClock.elapsedRealtime: a monotonic clock, unlike the
     * wall clock the user may set).
     */
    var startedAt: Long = 0L
        private set

    fun start() {
        stop()
        startedAt = SystemClock.elapsedRealtime()
        if (seconds <= 0) return
        running = true
        handler.postDelayed(runnable, seconds * 1000L)
    }

    fun stop() {
        handler.removeCallbacks(runnable)
        running = false
    }
}
