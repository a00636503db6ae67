/*
 * Holds optional paint attributes in which a solid colour and a gradient exclude each other, since
 * setting either to non-null clears the other. merge combines two styles, with fields set on the
 * second winning.
 */
package com.calbeza.gen6.ui

import android.graphics.Path

internal class PaintStyle(
    color: ArgbColor? = null,
    var fillRule: Path.FillType? = null,
    var opacity: Float? = null,
    gradient: LinearGradient2? = null
) {
    var color: ArgbColor? = null
        set(value) {
            if (value != field) {
                field = value
                if (value != null) gradient = null
            }
        }
    var gradient: LinearGradient2? = null
        set(value) {
            if (value != field) {
                field = value
                if (value != null) color = null
            }
        }

    init {
        // Colour and gradient exclude each other, so both go through their setters
        this.color = color
        this.gradient = gradient
    }

    companion object {
        /**
         * Returns into when from is null and from when into is null. Otherwise a gradient from
         * source is kept only if into has no colour, so an inherited gradient cannot clear into's
         * colour.
         */
        fun merge(from: PaintStyle?, into: PaintStyle?): PaintStyle? = from?.let { source ->
            into?.let { target ->
                PaintStyle(
                    color = target.color ?: source.color,
                    fillRule = target.fillRule ?: source.fillRule,
                    opacity = target.opacity ?: source.opacity,
                    gradient = target.gradient ?: source.gradient.takeIf { target.color == null },
                )
            } ?: source
        } ?: into
    }
}
