package com.calbeza.gen6.ui

/**
 * A pair of [TextStyle2] values, one for light mode and one for dark mode.
 */
open class ThemeColors(var light: TextStyle2, var dark: TextStyle2)
