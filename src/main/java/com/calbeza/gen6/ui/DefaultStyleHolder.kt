/*
 * Exposes one shared transparent colour at full opacity as the default style.
 */
package com.calbeza.gen6.ui

import android.graphics.Color

private val DEFAULT = ArgbColor(hexValue = Color.TRANSPARENT, opacity = 1f)

val defaultStyle: ArgbColor
    get() = DEFAULT
