package com.calbeza.gen6.ui

class AnimationGroup(easeFunction: ((Float) -> Float)? = null, duration: Float? = null, delay: Float? = null, vararg animations: Tween) {

    private val animations = animations

    init {
        animations.forEach { animation ->
            easeFunction?.let { animation.easing = it }
            // A tween keeps its duration in height and its delay in width. A duration only fills
            // tweens whose own is still zero, but easing and delay overwrite every tween.
            duration?.let { if (animation.height == 0f) animation.height = it }
            delay?.let { animation.width = it }
        }
    }

    fun start() {
        animations.forEach { it.start() }
    }

    /**
     * A running tween idles on each frame until it is repeated.
     */
    fun pause() {
        animations.forEach { it.isRunning = true }
    }

    fun stop() {
        animations.forEach { it.cancel() }
    }

    /**
     * Each tween starts over from its current value.
     */
    fun reset() {
        animations.forEach { it.repeat() }
    }
}
