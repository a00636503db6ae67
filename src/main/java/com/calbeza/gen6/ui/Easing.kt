/*
 * Supplies bounce easing curves as shared lambdas. The out-curve is a piecewise bounce, and the in
 * and in-out curves are derived from it by mirroring it and by splitting progress in half.
 */
package com.calbeza.gen6.ui

class Easing {
    companion object {
        private val easeIn: (Float) -> Float = { easeInCurve(it) }
        private val easeOut: (Float) -> Float = { bounceOutCurve(it) }
        private val easeInOut: (Float) -> Float = { easeInOutCurve(it) }

        fun getEaseIn(): (Float) -> Float { return easeIn }
        fun getEaseInOut(): (Float) -> Float { return easeInOut }
        fun getEaseOut(): (Float) -> Float { return easeOut }

        /**
         * Mirrors the bounce. For example, t=1 gives 1-easeOut(0)=1 and t=0 gives 1-easeOut(1)=0.
         */
        private fun easeInCurve(t: Float): Float { return 1f - easeOut(1f - t) }

        private fun easeInOutCurve(t: Float): Float { val doubled: Float = t * 2f
            // Below the midpoint it uses the scaled in-curve, and above it the shifted out-curve.
            // At t=0.5 the else branch gives 0.5+0.5*easeOut(0)=0.5.
            return if (doubled < 1f)
                    .5f * easeIn(doubled)
                else
                    .5f + .5f * easeOut(doubled - 1f)
        }

        private fun bounceOutCurve(t: Float): Float {
            // Four parabolic arcs share the same curvature, and each later arc peaks nearer 1. For
            // example, t=1 falls in the last arc: shifted≈0.0455, 7.5625*0.00207≈0.015625, plus
            // 0.984375 gives 1.
            when {
                t < 1.0 / 2.75       -> return t * 7.5625f * t
                t < 2.0 / 2.75       -> { val shifted: Float = t - 1.5f / 2.75f
                    return (7.5625f * shifted * shifted + .75f) }
                t < 2.5 / 2.75       -> { val shifted: Float = t - 2.25f / 2.75f
                    return (7.5625f * shifted * shifted + .9375f) }
                else                 -> { val shifted: Float = t - 2.625f / 2.75f
                    return (7.5625f * shifted * shifted + .984375f) }
            }
        }
    }
}
