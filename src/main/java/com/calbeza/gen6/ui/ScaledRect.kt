/*
 * Keeps a rectangle in layout units next to an integer pixel Rect. setBounds scales layout values
 * to pixels, truncating each edge, and applyBounds converts those pixel edges back, so the float
 * rectangle snaps to whole pixels.
 */
package com.calbeza.gen6.ui

import android.graphics.Rect
import android.graphics.RectF

class ScaledRect(
    x: Float = 0f,
    y: Float = 0f,
    width: Float = 0f,
    height: Float = 0f
): RectF() {
    val width: Float
        get() = width()
    val height: Float
        get() = height()

    /**
     * The constructor fills only bounds, so the RectF edges, and with them width and height, stay
     * zero until applyBounds or setBounds runs.
     */
    val bounds: Rect = Rect(
        ScaledViewGroup.scaleByLayout(x).toInt(),
        ScaledViewGroup.scaleByLayout(y).toInt(),
        ScaledViewGroup.scaleByLayout(width + x).toInt(),
        ScaledViewGroup.scaleByLayout(height + y).toInt()
    )

    fun setBounds(x: Float, y: Float, width: Float, height: Float) {
        bounds.set(
            ScaledViewGroup.scaleByLayout(x).toInt(),
            ScaledViewGroup.scaleByLayout(y).toInt(),
            ScaledViewGroup.scaleByLayout(x + width).toInt(),
            ScaledViewGroup.scaleByLayout(y + height).toInt()
        )
        applyBounds()
    }

    fun applyBounds() {
        set(
            ScaledViewGroup.fromPixels(bounds.left.toFloat()),
            ScaledViewGroup.fromPixels(bounds.top.toFloat()),
            ScaledViewGroup.fromPixels(bounds.right.toFloat()),
            ScaledViewGroup.fromPixels(bounds.bottom.toFloat())
        )
    }
}
