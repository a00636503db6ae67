/*
 * Quadratic easing curves, each exposed as a (Float) -> Float lambda. Input t is not clamped.
 */
package com.calbeza.gen6.ui

class QuadraticEasings {
    companion object {
        private val quadInOut: (Float) -> Float = { t -> quadInOutValue(t) }
        private val quadOut: (Float) -> Float = { t -> quadOutValue(t) }
        private val quadIn: (Float) -> Float = { t -> quadInValue(t) }

        val quadraticInOut: (Float) -> Float get() = quadInOut
        val quadraticOut: (Float) -> Float get() = quadOut
        val quadraticIn: (Float) -> Float get() = quadIn

        private fun quadInValue(t: Float): Float = t * t
        /**
         * Both branches give 0.5 at t = 0.5: 2·0.25 = 0.5 and (4 − 1)·0.5 − 1 = 0.5, so the curve
         * has no jump.
         */
        private fun quadInOutValue(t: Float): Float = if (t < 0.5f) 2.0f * t * t else (4.0f - 2.0f * t) * t - 1.0f
        private fun quadOutValue(t: Float): Float = t * (2.0f - t)
    }
}
