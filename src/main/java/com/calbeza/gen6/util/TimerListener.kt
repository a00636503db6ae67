package com.calbeza.gen6.util

/**
 * Told when a [Timer] it was added to runs out.
 */
interface TimerListener {
    fun onTimerElapsed(timer: Timer)
}
