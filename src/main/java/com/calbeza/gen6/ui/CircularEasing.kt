/*
 * Supplies three circular easing curves as shared lambdas, created once in the companion object,
 * that map animation progress t to an eased fraction.
 */
package com.calbeza.gen6.ui

import kotlin.math.sqrt

class CircularEasing {

    companion object {
        private val circIn: (Float) -> Float = { circInCurve(it) }
        private val circOut: (Float) -> Float = { circOutCurve(it) }
        private val circInOut: (Float) -> Float = { circInOutCurve(it) }

        fun getCircIn(): (Float) -> Float { return circIn }
        fun getCircInOut(): (Float) -> Float { return circInOut }
        fun getCircOut(): (Float) -> Float { return circOut }

        private fun circInCurve(t: Float): Float {
            // The curve runs from 0 at t=0 to 1 at t=1. Inputs outside 0..1 make the sqrt argument
            // negative, so the result is NaN.
            return -(sqrt(1f - (t * t)) - 1f)
        }

        private fun circInOutCurve(t: Float): Float {
            val doubled = t * 2f
            // Splits progress at the midpoint. The first half applies the in-curve to 2t and
            // scales it into 0..0.5. The second half applies the out-curve and shifts it up. For
            // example, t=0.5 gives doubled=1, so the result is 0.5*(0+1)=0.5.
            return if (doubled < 1f) 0.5f * -(sqrt(1f - (doubled * doubled)) - 1f) else (0.5f * (sqrt(1f - ((doubled - 2f) * (doubled - 2f))) + 1f))
        }

        private fun circOutCurve(t: Float): Float {
            return sqrt(1f - ((t - 1f) * (t - 1f)))
        }
    }
}
