package com.calbeza.gen6.util

import android.os.CountDownTimer
import android.os.SystemClock

/**
 * Counts [seconds] down on the main looper, ticking once a second, then runs its finish block;
 * when [repeats] is set it counts down again after each finish until stopped.
 */
class Countdown(private val seconds: Float, private val repeats: Boolean) {

    private var finishBlock: (() -> Unit)? = null
    private var tickBlock: ((Countdown) -> Unit)? = null
    private var timer: CountDownTimer? = null
    private var startedAt = 0L

    fun onFinish(block: () -> Unit) {
        finishBlock = block
    }

    fun onTick(block: (Countdown) -> Unit) {
        tickBlock = block
    }

    fun start() {
        stop()
        startedAt = SystemClock.elapsedRealtime()
        timer = object : CountDownTimer((seconds * 1000f).toLong(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                tickBlock?.invoke(this@Countdown)
            }

            override fun onFinish() {
                finishBlock?.invoke()
                if (repeats) start()
            }
        }.start()
    }

    /**
     * Milliseconds since the last start.
     */
    fun elapsed(): Long = SystemClock.elapsedRealtime() - startedAt

    fun stop() {
        timer?.cancel()
        timer = null
    }
}
