/*
 * Runs a shared list of per-frame callbacks on the Android Choreographer, passing each the frame
 * time in seconds and dropping those that return Done. addTick queues a callback and posts a frame
 * only when none is pending. After each frame the loop reposts itself while callbacks remain, and
 * otherwise clears the scheduled flag so the next addTick starts it again.
 */
package com.calbeza.gen6.ui

import android.view.Choreographer
import com.calbeza.gen6.validation.ThreadDispatcher

class FrameTicker {
    companion object {
        private val INSTANCE: FrameTicker = FrameTicker()

        fun getInstance(): FrameTicker {
            return INSTANCE
        }
    }

    /**
     * Live list. Ticks are run from a snapshot, so ones added during a frame first run on the next
     * frame.
     */
    private val tickers = mutableListOf<(Double) -> ProgressState>()
    private var scheduled = false
    private val frameCallback: (Long) -> Unit = { frameTime ->
        dispatchFrame(frameTime)
    }

    private fun dispatchFrame(frameTimeNanos: Long) {
        val currentTickers = tickers.toTypedArray()
        val startCount = currentTickers.size
        // For example, 2_500_000_000 ns becomes 2.5 seconds.
        val frameTimeSeconds = frameTimeNanos / 1_000_000_000.0
        // Walking backwards lets removeAt(i) drop finished ticks from the live list without
        // shifting the indices still to be visited. Entries appended during the frame sit above
        // startCount, so they are not disturbed.
        var i = startCount - 1
        while (i >= 0) {
            val state = currentTickers[i](frameTimeSeconds)
            if (state == ProgressState.Done) {
                tickers.removeAt(i)
            }
            i--
        }
        if (startCount > 0) {
            ThreadDispatcher.instance.flush()
        }
        if (tickers.size > 0) {
            Choreographer.getInstance().postFrameCallback(frameCallback)
        } else {
            scheduled = false
        }
    }

    fun addTick(tick: (Double) -> ProgressState) {
        tickers.add(tick)
        if (!scheduled) {
            scheduled = true
            Choreographer.getInstance().postFrameCallback(frameCallback)
        }
    }
}
