package com.calbeza.gen6.ui

import kotlin.math.pow

class ExpoQuadEasing {
    companion object {

        /**
         * Exponential ease-in function implementation.
         * @param t The progress time.
         * @return The eased value.
         */
        private fun expoIn(t: Float): Float {
            // t = 0 is special-cased because 2^-10 is about 0.001, not 0. For example, t = 0.5
            // gives 2^-5, about 0.031.
            return if (t == 0f) 0f else 2.0.pow((t - 1) * 10.0).toFloat()
        }

        /**
         * Quadratic ease-in and ease-out function implementation.
         * @param t The progress time.
         * @return The eased value.
         */
        private fun quadInOut(t: Float): Float {
            // The two parabolas meet at t = 0.5 with value 0.5, from 2·0.25 and -1 + 3·0.5.
            return if (t < 0.5) {
                2 * t * t
            } else {
                -1 + (4 - 2 * t) * t
            }
        }

        /**
         * Exponential ease-out function implementation.
         * @param t The progress time.
         * @return The eased value.
         */
        private fun expoOut(t: Float): Float {
            // t = 1 is special-cased because 1 - 2^-10 is about 0.999, not 1.
            return if (t == 1f) 1f else (1 - 2.0.pow(t * -10.0)).toFloat()
        }

        val easeOutFunction: (Float) -> Float = { expoOut(it) }
        val easeInFunction: (Float) -> Float = { expoIn(it) }
        val easeInOutFunction: (Float) -> Float = { quadInOut(it) }
    }
}
