package com.calbeza.gen6.ui

/**
 * Represents a color in the HSVA (Hue, Saturation, Value, Alpha) color space.
 *
 * @property hue The hue of the color.
 * @property saturation The saturation of the color.
 * @property value The value (brightness) of the color.
 * @property alpha The opacity of the color.
 */
data class HSVA(
    val hue: Float,
    val saturation: Float,
    val value: Float,
    val alpha: Float
)
