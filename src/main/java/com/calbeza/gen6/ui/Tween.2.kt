package com.calbeza.gen6.ui

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.SelectorFunction
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun tweenLambdas(set: (Float) -> Unit,
    from: () -> Float,
    to: () -> Float,
    seconds: Float = 0f,
    ease: (Float) -> Float = defaultEase,
    delay: Float = 0f
): Tween {
    val t = Tween().apply {
        setDuration(seconds)
        setEasing(ease)
        setDelay(delay)
    }
    var a = 0f
    var b = 0f

    // The finally block always queues the start tick, which stamps the start time and reads to()
    // into b, even if adding the main tick throws.
    try {
        var fromRuns = false

        FrameTicker.instance.addTick { time ->
            // Cancelled
            if (t.isCancelled) return@addTick FrameResult.Done

            // Repeat
            if (t.isRepeating) {
                t.setRepeating(false)
                a = from()
                t.setStartTime(time - (t.startValue - t.endValue))
            }

            if (t.isRunning) return@addTick FrameResult.StillGoing

            // Progress
            var progress = if (t.height == 0f) 1f else ((time - (t.endValue + t.width)) / t.height).toFloat()

            // A zero t.height gives progress 1, so the tween jumps straight to its end value. Once
            // finished or past 1, progress is pinned to 1.
            if (!t.isFinished && progress <= 1f) {
                // Not started - and we shouldn't yet start
                if (progress < 0) return@addTick FrameResult.StillGoing

                // from() is read only once, on the first frame with progress in [0, 1]. A repeat
                // re-reads it above.
                if (!fromRuns) {
                    a = from()
                }
                fromRuns = true
            } else {
                // Finished or past the end
                progress = 1f
            }

            // Animate
            t.setLastTime(time)
            // Example: a = 10, b = 30 and eased = 0.5 sets 20.
            val eased = t.easing(progress)
            val a2 = a
            val b2 = b
            set(a2 + (b2 - a2) * eased)

            // Is it now done?
            if (progress == 1f) {
                t.setFinished(true)
                // The chained tween restarts before onComplete runs, and then this tick is
                // dropped.
                t.next?.repeat()
                t.onComplete?.invoke()
                return@addTick FrameResult.Done
            }
            return@addTick FrameResult.StillGoing
        }
    } finally {
        // Record the start time and read the target value
        FrameTicker.instance.addTick { time ->
            t.setStartTime(time)
            t.setLastTime(time)
            b = to()
            return@addTick FrameResult.Done
        }
    }
    return t
}

val defaultEase: (Float) -> Float = SelectorFunction(5)

fun tweenFloat(set: (Float) -> Unit,
    from: Float = 0f,
    to: Float,
    duration: Float = 0f,
    ease: (Float) -> Float = defaultEase,
    delay: Float = 0f
): Tween = tweenLambdas(set, { from }, { to }, duration, ease, delay)

fun after(seconds: Float, closure: () -> Unit) {
    CoroutineScope(Dispatchers.Main).launch {
        // Under one second the fraction is kept, so 0.5 waits 500 ms. From one second up it is
        // truncated to whole seconds, so 1.5 waits 1000 ms.
        if (seconds < 1f) {
            delay((seconds * 1000).toLong())
        } else {
            delay(TimeUnit.SECONDS.toMillis(seconds.toLong()))
        }
        AppState.dispatcher.post(closure)
    }
}

fun Long.nanosToSeconds(): Double {
    // Example: 1_500_000_000 gives 1.5.
    return toDouble() / 1_000_000_000.0
}
