package com.calbeza.gen6.ui

class AnimationGroup(ease: ((Float) -> Float)? = null, seconds: Float? = null, delay: Float? = null, vararg list: Tween) {

    private val animations = list

    init {
        list.forEach { animation ->
            ease?.let { animation.easing = it }
            // A tween keeps its duration in height and its delay in width. Seconds only fill
            // tweens whose duration is still zero, but ease and delay overwrite every tween.
            seconds?.let { if (animation.height == 0f) animation.height = it }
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
