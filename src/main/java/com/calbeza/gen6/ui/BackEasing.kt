/*
 * Back easing curves that overshoot their range: ease-in dips below 0 before rising, ease-out
 * passes 1 before settling, and ease-in-out does both. Each curve is available as a direct call
 * and as a stored (Float) -> Float lambda.
 */
package com.calbeza.gen6.ui

class BackEasing {

    companion object {

        fun backEaseOut(progress: Float) = backEaseOutCurve(progress)

        fun backEaseInOut(progress: Float) = backEaseInOutCurve(progress)

        fun backEaseIn(progress: Float) = backEaseInCurve(progress)

        fun getEaseOut() = easeOut

        fun getEaseIn() = easeIn

        fun getEaseInOut() = easeInOut

        private val easeOut: (Float) -> Float = { backEaseOutCurve(it) }

        private val easeInOut: (Float) -> Float = { backEaseInOutCurve(it) }

        private val easeIn: (Float) -> Float = { backEaseInCurve(it) }

        /**
         * At progress 0 this gives 0 and at 1 it gives 1; at 0.5 it gives 0.25 * 0.35079 + 1,
         * about 1.088.
         */
        private fun backEaseOutCurve(progress: Float) = ((progress - 1) * (progress - 1) * (2.70158 * (progress - 1) + 1.70158) + 1).toFloat()

        private fun backEaseInOutCurve(progress: Float): Float {
            var mProgress = progress
            mProgress *= 2f
            // Progress is doubled so each half runs its own curve; at progress 0.5 the second
            // branch gives 0.5 * (-1 + 2) = 0.5.
            return if (mProgress < 1) (0.5 * mProgress * mProgress * (3.5949095 * mProgress - 2.5949095)).toFloat() else (0.5 * ((mProgress - 2) * (mProgress - 2) * (3.5949095 * (mProgress - 2) + 2.5949095) + 2)).toFloat()
        }

        /**
         * At progress 0.5 this gives 0.25 * (1.35079 - 1.70158), about -0.088.
         */
        private fun backEaseInCurve(progress: Float) = (progress * progress * (2.70158 * progress - 1.70158)).toFloat()

        private val overshoot = 1.70158

    }

}
