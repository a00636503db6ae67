/*
 * Draws a 6x6 filled oval in a color. Setting a new color marks the graphics dirty so the swatch
 * is redrawn.
 */
package com.calbeza.gen6.ui

import android.content.Context

/**
 * A small 6x6 swatch drawn in [color].
 */
class ColorSwatch(context: Context, color: ArgbColor) : ScaledViewGroup(context) {
    var color: ArgbColor = color
        set(value) {
            // Skips the redraw when the color has not changed.
            if (value == field) return
            field = value
            markGraphicsDirty()
        }

    override fun onCreateChildren() {
        makeTransparent()
        width = 6f
        height = 6f
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillOval(rect, color)
    }
}
