/*
 * Runs frame-driven tweens. tweenLambdas adds two tick callbacks to FrameTicker: one records the
 * start time and reads the target, and the other computes eased progress each frame and passes the
 * value to set. The Tween object holds the state both callbacks share. Its flags steer the frame
 * callback: cancel ends it and any chained tween, and isRunning holds it idle until repeat
 * releases it. after runs a closure on the app dispatcher after a delay.
 */
package com.calbeza.gen6.ui

import com.calbeza.gen6.data.AppState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Tween {

    var width: Float = 0f
    var height: Float = 0f
    var startValue = 0.0
    var endValue: Double = 0.0
    var easing: (Float) -> Float = defaultEase
    var onComplete: (() -> Unit)? = null
    /**
     * While isRunning is true the frame callback does nothing. start sets it and repeat clears it.
     */
    var isRunning: Boolean = false
    var isFinished: Boolean = false
    var isCancelled: Boolean = false
    var isRepeating = false

    var next: Tween? = null

    /**
     * The follow-up is started at once, which holds it idle. When this tween reaches progress 1 it
     * calls next.repeat(), which lets the follow-up run.
     */
    fun chain(tw: () -> Tween): Tween {
        val l1 = tw()
        next = l1
        l1.start()
        return l1
    }

    fun cancel() {
        isCancelled = true
        // Cancellation travels down the whole chain, and each tween's callback returns Done on its
        // next frame.
        next?.cancel()
    }

    /**
     * Once finished, the next frame forces progress to 1, sets the to value and completes.
     */
    fun finish() {
        isRunning = false
        isFinished = true
    }

    fun onComplete(cb: () -> Unit): Tween {
        onComplete = cb
        return this
    }

    fun start() {
        isRunning = true
    }

    fun repeat() {
        isRunning = false
        isRepeating = true
    }
}

fun tweenLambdas(set: (Float) -> Unit,
    from: () -> Float,
    to: () -> Float,
    duration: Float = 0f,
    easing: (Float) -> Float = defaultEase,
    delay: Float = 0f
): Tween {
    // height holds the duration, width the delay, endValue the start time and startValue the
    // time of the last frame.
    val t = Tween().apply {
        height = duration
        this.easing = easing
        width = delay
    }
    // a holds the from value, read on the first frame with progress of 0 or more. b holds the to
    // value read by the start-time callback.
    var a = 0f
    var b = 0f

    try {
        var fromRuns = false

        FrameTicker.getInstance().addTick { time ->
            // Cancelled
            if (t.isCancelled) return@addTick ProgressState.Done

            // Repeat
            if (t.isRepeating) {
                t.isRepeating = false
                a = from()
                // Elapsed time carries over. A tween held idle since the start-time callback has
                // equal times, so its clock restarts at this frame.
                t.endValue = time - (t.startValue - t.endValue)
            }

            if (t.isRunning) return@addTick ProgressState.StillGoing

            // Progress
            var progress = if (t.height == 0f) 1f else ((time - (t.endValue + t.width)) / t.height).toFloat()

            if (!t.isFinished && progress <= 1f) {
                // Not started - and we shouldn't yet start
                if (progress < 0) return@addTick ProgressState.StillGoing

                // from() is read only once, when the delay has passed.
                if (!fromRuns) {
                    a = from()
                }
                fromRuns = true
            } else {
                // Finished or past the end
                progress = 1f
            }

            // Animate
            t.startValue = time
            val eased = t.easing(progress)
            val a2 = a
            val b2 = b
            set(a2 + (b2 - a2) * eased)

            // Is it now done?
            if (progress == 1f) {
                t.isFinished = true
                t.next?.repeat()
                t.onComplete?.invoke()
                return@addTick ProgressState.Done
            }
            return@addTick ProgressState.StillGoing
        }
    } finally {
        // Record the start time and read the target value
        FrameTicker.getInstance().addTick { time ->
            t.endValue = time
            t.startValue = time
            b = to()
            return@addTick ProgressState.Done
        }
    }
    return t
}

/**
 * Linear: progress is used as it is.
 */
val defaultEase: (Float) -> Float = { it }

/**
 * Wraps the constant values in lambdas, and from defaults to 0.
 */
fun tweenFloat(set: (Float) -> Unit,
    from: Float = 0f,
    to: Float,
    duration: Float = 0f,
    ease: (Float) -> Float = defaultEase,
    delay: Float = 0f
): Tween = tweenLambdas(set, { from }, { to }, duration, ease, delay)

fun after(seconds: Float, closure: () -> Unit) {
    CoroutineScope(Dispatchers.Main).launch {
        // The fraction is kept, so 0.5 waits 500 ms and 2.5 waits 2500 ms.
        delay((seconds * 1000).toLong())
        // The closure is posted to AppState.dispatcher rather than called inside the coroutine.
        AppState.dispatcher.post(closure)
    }
}

fun Long.nanosToSeconds(): Double {
    // Example: 1_500_000_000 gives 1.5.
    return toDouble() / 1_000_000_000.0
}
