package com.calbeza.gen6.util

import android.os.Handler
import android.os.Looper

/**
 * Counts [seconds] on the main looper and tells its listeners when the time is up; when [repeats]
 * is set it starts counting again after each firing.
 */
class Timer(private val seconds: Float, private val repeats: Boolean) {

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<TimerListener>()

    private val fire = Runnable {
        if (repeats) schedule()
        for (listener in listeners.toList()) {
            listener.onTimerElapsed(this)
        }
    }

    fun addListener(listener: TimerListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    // Drops any pending count and counts the full time again from now.
    fun restart() {
        stop()
        schedule()
    }

    fun stop() {
        handler.removeCallbacks(fire)
    }

    private fun schedule() {
        handler.postDelayed(fire, (seconds * 1000f).toLong())
    }
}
