package com.calbeza.gen6.ui

class AnimationGroup(ease: ((Float) -> Float)? = null, seconds: Float? = null, delay: Float? = null, vararg list: Tween) {

    private val animations = list

    init {
        list.forEach { animation ->
            ease?.let { animation.ease = it }
            // Seconds only fill tweens whose duration is still zero, but ease and delay overwrite
            // every tween.
            seconds?.let { if (animation.duration == 0f) animation.duration = it }
            delay?.let { animation.delay = it }
        }
    }

    fun start() {
        animations.forEach { it.start() }
    }

    fun pause() {
        animations.forEach { it.pause() }
    }

    fun stop() {
        animations.forEach { it.stop() }
    }

    fun reset() {
        animations.forEach { it.reset() }
    }
}
