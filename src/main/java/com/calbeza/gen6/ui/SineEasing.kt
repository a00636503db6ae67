/*
 * Sine easing curves over 0 to 1, each available as a direct call and as a stored lambda. Ease-in
 * follows 1 - cos(pi t / 2), ease-out follows sin(pi t / 2), and ease-in-out follows a half
 * cosine. Each maps 0 to 0 and 1 to 1 without overshoot.
 */
package com.calbeza.gen6.ui

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class SineEasing {

    companion object {

        fun sineEaseOut(progress: Float) = easeOutSineCurve(progress)

        fun sineEaseInOut(progress: Float) = easeInOutSineCurve(progress)

        fun sineEaseIn(progress: Float) = easeInSineCurve(progress)

        fun getEaseOut() = easeOut

        fun getEaseInOut() = easeInOut

        fun getEaseIn() = easeIn

        private val easeOut: (Float) -> Float = { easeOutSineCurve(it) }

        private val easeInOut: (Float) -> Float = { easeInOutSineCurve(it) }

        private val easeIn: (Float) -> Float = { easeInSineCurve(it) }

        private fun easeInSineCurve(progress: Float) = (1 - cos(progress * PI / 2)).toFloat()

        /**
         * At progress 0.5, cos(pi / 2) is 0, so this gives 0.5.
         */
        private fun easeInOutSineCurve(progress: Float) = (-0.5 * (cos(Math.PI * progress) - 1)).toFloat()

        private fun easeOutSineCurve(progress: Float) = sin(progress * Math.PI / 2).toFloat()

    }

}
