package com.calbeza.gen6.ui

import android.graphics.Rect
import android.graphics.RectF
import androidx.core.view.b as unscaleByLayout
import scaling.scaleByLayout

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
     * Holds the layout-scaled rectangle in whole units, and toInt truncates toward zero. The
     * constructor fills only bounds, so the float rect stays empty until setBounds or applyBounds
     * runs.
     */
    val bounds: Rect = Rect(
        ContentGroup.scaleByLayout(x).toInt(),
        ContentGroup.scaleByLayout(y).toInt(),
        ContentGroup.scaleByLayout(width + x).toInt(),
        ContentGroup.scaleByLayout(height + y).toInt()
    )

    fun setBounds(x: Float, y: Float, width: Float, height: Float) {
        bounds.set(
            ContentGroup.scaleByLayout(x).toInt(),
            ContentGroup.scaleByLayout(y).toInt(),
            ContentGroup.scaleByLayout(x + width).toInt(),
            ContentGroup.scaleByLayout(y + height).toInt()
        )
        // The float rect is read back from the truncated bounds, so it snaps to whole scaled units
        // instead of keeping the given values.
        applyBounds()
    }

    fun applyBounds() {
        set(
            ContentGroup.unscaleByLayout(bounds.left.toFloat()),
            ContentGroup.unscaleByLayout(bounds.top.toFloat()),
            ContentGroup.unscaleByLayout(bounds.right.toFloat()),
            ContentGroup.unscaleByLayout(bounds.bottom.toFloat())
        )
    }
}
