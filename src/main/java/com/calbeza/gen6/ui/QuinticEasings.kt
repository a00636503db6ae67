/*
 * Quintic easing curves, each exposed as a (Float) -> Float lambda that maps t through a
 * fifth-power polynomial. Input t is not clamped.
 */
package com.calbeza.gen6.ui

class QuinticEasings {
    companion object {
        private val quintIn: (Float) -> Float = { t -> quintInValue(t) }
        private val quintInOut: (Float) -> Float = { t -> quintInOutValue(t) }
        private val quintOut: (Float) -> Float = { t -> quintOutValue(t) }

        val quinticIn: (Float) -> Float get() = quintIn
        val quinticInOut: (Float) -> Float get() = quintInOut
        val quinticOut: (Float) -> Float get() = quintOut

        private fun quintInValue(t: Float): Float = t * t * t * t * t

        /**
         * The odd power keeps (t − 1)^5 negative below 1. At t = 0.5 both branches give 0.5:
         * 16·0.03125 = 0.5 and 1 + 16·(−0.03125) = 0.5.
         */
        private fun quintInOutValue(t: Float): Float =
            if (t < 0.5f) 16.0f * t * t * t * t * t else 1.0f + 16.0f * (t - 1.0f) * (t - 1.0f) * (t - 1.0f) * (t - 1.0f) * (t - 1.0f)

        private fun quintOutValue(t: Float): Float = 1.0f + (t - 1.0f) * (t - 1.0f) * (t - 1.0f) * (t - 1.0f) * (t - 1.0f)
    }
}
