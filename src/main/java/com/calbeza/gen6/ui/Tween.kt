package com.calbeza.gen6.ui

class Tween {

    var width: Float = 0f
    var height: Float = 0f
    var startValue = 0.0
    var endValue: Double = 0.0
    var easing: (Float) -> Float = defaultEase
    var onComplete: (() -> Unit)? = null
    var isRunning: Boolean = false
    var isFinished: Boolean = false
    var isCancelled: Boolean = false
    var isRepeating = false

    var next: Tween? = null

    /**
     * The chained tween starts at once and is kept as next, so cancel reaches it.
     */
    fun chain(tw: () -> Tween): Tween {
        val l1 = tw()
        next = l1
        l1.start()
        return l1
    }

    fun cancel() {
        isCancelled = true
        next?.cancel()
    }

    /**
     * The shown code does not call onComplete here.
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

    /**
     * Stops running and marks the tween as repeating.
     */
    fun repeat() {
        isRunning = false
        isRepeating = true
    }
}
