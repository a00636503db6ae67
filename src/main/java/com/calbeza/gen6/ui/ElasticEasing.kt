package com.calbeza.gen6.ui

import kotlin.math.pow
import kotlin.math.sin

class ElasticEasing {
    companion object {

        /**
         * Implementation of the ease-in elastic function.
         * @param t The progress time.
         * @return The value of the elastic ease-in curve.
         */
        private fun elasticIn(t: Float): Float {
            // Endpoints are returned exactly, so the curve starts at 0 and ends at 1.
            if (t == 0f || t == 1f) return t
            val p = period
            val a = amplitude
            val s = p / 4
            return -(a * 2.0.pow(10.0 * (t - 1)) * sin((t - 1 - s) * (2 * Math.PI) / p)).toFloat()
        }

        /**
         * Implementation of the ease-out elastic function.
         * @param t The progress time.
         * @return The value of the elastic ease-out curve.
         */
        private fun elasticOut(t: Float): Float {
            if (t == 0f || t == 1f) return t
            val p = period
            val a = amplitude
            val s = p / 4
            // At t near 0 the sine is sin(-π/2) = -1, so the output starts near 0. The 2^(-10t)
            // factor shrinks the overshoot toward 1.
            return (a * 2.0.pow(-10.0 * t) * sin((t - s) * (2 * Math.PI) / p) + 1).toFloat()
        }

        /**
         * Implementation of the ease-in-out elastic function.
         * @param t The progress time.
         * @return The value of the elastic ease-in-out curve.
         */
        private fun elasticInOut(t: Float): Float {
            if (t == 0f || t == 1f) return t
            // Uses 1.5 times the period, giving 0.45, for a slower wobble.
            val p = period * 1.5f
            val a = amplitude
            val s = p / 4

            // Maps t from 0..1 onto -1..1, and each half is scaled by 0.5.
            val mappedTime = (2 * t - 1).toDouble()

            // At t = 0.5, mappedTime is 0 and the else branch gives 0.5 * sin(-π/2) + 1 = 0.5.
            return if (mappedTime < 0) {
                (-0.5 * (a * 2.0.pow(10.0 * mappedTime) * sin((mappedTime - s) * (2 * Math.PI) / p))).toFloat()
            } else {
                (0.5 * (a * 2.0.pow(-10.0 * mappedTime) * sin((mappedTime - s) * (2 * Math.PI) / p)) + 1).toFloat()
            }
        }

        /** Period of the elastic function, controlling the frequency of the bounce. */
        private const val period = 0.3f

        /** Amplitude of the elastic function. */
        private const val amplitude = 1f

        /** Phase shift of the elastic function. */
        private const val phaseShift = 0.075f

        val easeInFunction: (Float) -> Float = { elasticIn(it) }
        val easeOutFunction: (Float) -> Float = { elasticOut(it) }
        val easeInOutFunction: (Float) -> Float = { elasticInOut(it) }
    }
}
