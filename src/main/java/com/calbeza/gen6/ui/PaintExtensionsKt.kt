package com.calbeza.gen6.ui

import android.graphics.Paint

val defaultColor = Argb(0, 0.0f)

/**
 * Both helpers mutate and return the same Paint, so calls can be chained.
 */
internal fun Paint.applyFill(color: Argb) = this.also { paint ->
    paint.style = Paint.Style.FILL
    paint.color = color.argb
}


internal fun Paint.applyStroke(color: Argb, width: Float) = this.also { paint ->
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = width
    paint.color = color.argb
}
