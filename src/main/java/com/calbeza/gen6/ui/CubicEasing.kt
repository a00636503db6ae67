/*
 * Three cubic easing curves that map progress t to an eased value, each giving 0 at t=0 and 1 at
 * t=1.
 */
package com.calbeza.gen6.ui

class CubicEasing {
    companion object {
        val easeOut: (Float) -> Float = { t -> t.outCubic() }
        val easeIn: (Float) -> Float = { t -> t * t * t }
        val easeInOut: (Float) -> Float = { t -> t.inOutCubic() }
    }
}

private fun Float.outCubic(): Float {
    return ((this - 1) * (this - 1) * (this - 1) + 1)
}

private fun Float.inOutCubic(): Float {
    // For example, 0.25 maps to 0.0625 and 0.75 maps to 0.9375, which is symmetric about 0.5.
    return if (this < 0.5) (4 * this * this * this) else (1 + 4 * (this - 1) * (this - 1) * (this - 1))
}
