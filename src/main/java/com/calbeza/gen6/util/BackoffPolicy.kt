package com.calbeza.gen6.util

import android.os.Handler
import android.os.Looper

/**
 * Runs the listener on the main thread once the current delay has passed. The delay starts at
 * initialSeconds and doubles after each run, up to a minute; reset brings it back to
 * initialSeconds. start replaces a run that is still pending.
 */
class BackoffPolicy(private val initialSeconds: Float) {
    private val handler = Handler(Looper.getMainLooper())
    private var delaySeconds = initialSeconds
    private var listener: (() -> Unit)? = null
    private val runnable = Runnable {
        delaySeconds = minOf(delaySeconds * 2, MAX_SECONDS)
        listener?.invoke()
    }

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun start() {
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, (delaySeconds * 1000).toLong())
    }

    fun stop() {
        handler.removeCallbacks(runnable)
    }

    fun reset() {
        stop()
        delaySeconds = initialSeconds
    }

    private companion object {
        const val MAX_SECONDS = 60f
    }
}
