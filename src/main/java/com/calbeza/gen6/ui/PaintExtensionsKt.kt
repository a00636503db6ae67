/*
 * Paint extensions that set fill or stroke style and colour from an ArgbColor, returning the same
 * Paint so calls can be chained.
 */
package com.calbeza.gen6.ui

import android.graphics.Paint

val defaultColor = ArgbColor(0, 0.0f)

internal fun Paint.applyFill(color: ArgbColor) = this.also { paint ->
    paint.style = Paint.Style.FILL
    paint.color = color.argb
}


internal fun Paint.applyStroke(color: ArgbColor, width: Float) = this.also { paint ->
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = width
    paint.color = color.argb
}
