/*
 * Quartic easing curves, each exposed as a (Float) -> Float lambda that maps t through a
 * fourth-power polynomial. Input t is not clamped.
 */
package com.calbeza.gen6.ui

class QuarticEasings {
    companion object {
        private val quartIn: (Float) -> Float = { t -> quartInValue(t) }
        private val quartInOut: (Float) -> Float = { t -> quartInOutValue(t) }
        private val quartOut: (Float) -> Float = { t -> quartOutValue(t) }

        val quarticIn: (Float) -> Float get() = quartIn
        val quarticInOut: (Float) -> Float get() = quartInOut
        val quarticOut: (Float) -> Float get() = quartOut

        private fun quartInValue(t: Float): Float = t * t * t * t

        /**
         * Both branches give 0.5 at t = 0.5: 8·0.0625 = 0.5 and 1 − 8·0.0625 = 0.5.
         */
        private fun quartInOutValue(t: Float): Float =
            if (t < 0.5f) 8.0f * t * t * t * t else 1.0f + (-8.0f) * (t - 1.0f) * (t - 1.0f) * (t - 1.0f) * (t - 1.0f)

        private fun quartOutValue(t: Float): Float = 1.0f - (t - 1.0f) * (t - 1.0f) * (t - 1.0f) * (t - 1.0f)
    }
}
