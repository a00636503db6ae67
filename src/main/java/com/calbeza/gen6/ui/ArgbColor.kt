/*
 * Holds one color as red, green, blue and alpha channels plus the packed Android ARGB int, built
 * from a packed RGB int, from hue/saturation/value fractions or from channel values. Every
 * constructor turns opacity into an alpha byte the same way and computes argb only there, so later
 * writes to red, green or blue leave argb unchanged. toHsv maps back to fractions, and MIXER
 * blends two colors.
 */
package com.calbeza.gen6.ui

import android.graphics.Color
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import mathutil.floorToInt

class ArgbColor {

    var red: Int = 0

    var green: Int = 0

    var blue: Int = 0

    var alpha: Int = 0
        private set

    var argb: Int = 0

    /**
     * Only the low 24 bits are read: 0x3366CC gives red 51, green 102 and blue 204, and any top
     * byte is dropped in favour of opacity.
     */
    constructor(hexValue: Int, opacity: Float = 1.0f) {
        red = hexValue and 0xff0000 shr 16
        green = hexValue and 0x00ff00 shr 8
        blue = hexValue and 0x0000ff

        alpha = if (opacity == 1.0f) {
            255
        } else if (opacity == 0.0f) {
            0
        } else {
            // Exact 1 and 0 are special-cased; other values scale by 256 and clamp, so 0.5 gives
            // 128 and 0.999 gives 255.
            max(0.0, min(255.0, floor(opacity * 256.0))).toInt()
        }

        argb = Color.argb(alpha, red, green, blue)
    }

    constructor(
        hue: Float,
        saturation: Float,
        value: Float,
        opacity: Float = 1.0f,
    ) {
        alpha = if (opacity == 1.0f) {
            255
        } else if (opacity == 0.0f) {
            0
        } else {
            max(0.0, min(255.0, floor(opacity * 256.0))).toInt()
        }

        // Hue arrives as a fraction of a turn and is scaled to the 0 to 360 degrees that
        // HSVToColor expects, so 0.25 becomes 90.
        val hslArray = floatArrayOf(
            if (hue == 1f) 360f else if (hue == 0f) 0f else max(
                0f,
                min(360f, hue * 360),
            ),
            saturation,
            value,
        )

        argb = Color.HSVToColor(alpha, hslArray)
        red = argb and 0xff0000 shr 16
        green = argb and 0x00ff00 shr 8
        blue = argb and 0x0000ff
    }

    constructor(red: Int, green: Int, blue: Int, opacity: Float) {
        this.red = red
        this.green = green
        this.blue = blue

        alpha = if (opacity == 1.0f) {
            255
        } else if (opacity == 0.0f) {
            0
        } else {
            max(0.0, min(255.0, floor(opacity * 256.0))).toInt()
        }

        argb = Color.argb(alpha, red, green, blue)
    }

    fun withAlpha(alpha: Float): ArgbColor {
        return ArgbColor(red, green, blue, alpha)
    }

    fun toHsv(): HSVA {
        val hslArray = floatArrayOf(0f, 0f, 0f)
        Color.colorToHSV(argb, hslArray)

        // Reverses the constructor scaling to two decimals: alpha 128 gives floor(50.0) / 100 =
        // 0.5.
        val alpha = when (this.alpha) {
            255 -> 1.0f
            0 -> 0.0f
            else -> max(0f, min(1f, floor(this.alpha / 256f * 100) / 100f))
        }

        val hslaColor = HSVA(
            hslArray[0].let {
                when (it) {
                    0f -> 0f
                    360f -> 1f
                    else -> max(0f, min(1f, it / 360))
                }
            },
            hslArray[1],
            hslArray[2],
            alpha,
        )

        return hslaColor
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ArgbColor) {
            // argb is not compared; two colors match when all four channels do.
            red == other.red && green == other.green && blue == other.blue && alpha == other.alpha
        } else {
            false
        }
    }

    companion object MIXER {

        fun mix(
            from: ArgbColor,
            to: ArgbColor,
            ratio: Float,
        ): ArgbColor {
            val alpha = (to.alpha * (1 - ratio) + (from.alpha * ratio).floorToInt()) / 255f
            // ratio weights from and 1 - ratio weights to, so ratio 0.25 with from.red 200 and
            // to.red 100 gives 50 + 75 = 125 before floorToInt.
            val red = (from.red * ratio + to.red * (1 - ratio)).floorToInt()
            val green = (from.green * ratio + to.green * (1 - ratio)).floorToInt()
            val blue = (from.blue * ratio + to.blue * (1 - ratio)).floorToInt()

            return ArgbColor(red, green, blue, alpha)
        }
    }
}
