package com.calbeza.gen6.util

import android.os.Handler
import android.os.Looper
import com.calbeza.gen6.data.AppState

/**
 * Counts [seconds] on the main looper, then runs its tick block and tells its listeners; when
 * [repeats] is set it goes on counting after each firing until stopped.
 */
class Timer(private val seconds: Float, private val repeats: Boolean) {

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<TimerListener>()
    private var onTick: (() -> Unit)? = null

    /**
     * Firings since the last start.
     */
    var tickCount = 0
        private set

    var isRunning = false
        private set

    private val fire = Runnable {
        tickCount++
        if (repeats) schedule() else isRunning = false
        onTick?.invoke()
        for (listener in listeners.toList()) {
            listener.onTimerElapsed(this)
        }
    }

    fun addListener(listener: TimerListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /**
     * Null removes the block.
     */
    fun setOnTick(block: (() -> Unit)?) {
        onTick = block
    }

    // Drops any pending count and counts the full time from now, with the tick count back at zero.
    fun start() {
        stop()
        tickCount = 0
        isRunning = true
        schedule()
    }

    fun stop() {
        isRunning = false
        handler.removeCallbacks(fire)
    }

    private fun schedule() {
        handler.postDelayed(fire, (seconds * 1000f).toLong())
    }

    companion object {
        /**
         * Writes an app lifecycle event to the app log.
         */
        fun record(event: LogTagEvent) = AppState.logger.info("App lifecycle: ${event.name}")
    }
}
