/*
 * Holds an optional fill and stroke plus an inherited opacity; merge combines two paints part by
 * part, and getPaintStyle derives the Android style, falling back to STROKE when no fill colour or
 * gradient is set.
 */
package com.calbeza.gen6.ui

import android.graphics.Paint

internal class ShapePaint(
    var fill : PaintStyle? = null,
    var stroke : StrokeStyle? = null
) {
    /**
     * The element's opacity, multiplied down from its parents; colours are drawn with it.
     */
    var opacity : Float = 1.0f

    companion object {
        fun merge(from : ShapePaint, into : ShapePaint) : ShapePaint {
            val fill = PaintStyle.merge(from.fill, into.fill)
            val stroke = StrokeStyle.merge(from.stroke, into.stroke)

            // The result keeps the default opacity of 1.0, not either input's.
            return ShapePaint(fill, stroke)
        }
    }

    fun getPaintStyle(): Paint.Style {
        return when {
            (fill?.color != null || fill?.gradient != null) && stroke?.color != null -> Paint.Style.FILL_AND_STROKE
            fill?.color != null || fill?.gradient != null -> Paint.Style.FILL
            else -> Paint.Style.STROKE
        }
    }

}
