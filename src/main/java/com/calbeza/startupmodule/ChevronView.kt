/*
 * Draws a fixed 33 by 34 icon from four theme-colored strokes: a downward arrow, made of a
 * V-shaped head and a vertical shaft, resting on a thicker baseline.
 */
package com.calbeza.startupmodule

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import theme.Theme

private class ChevronView(context: Context) : ScaledViewGroup(context) {
    override fun onCreateChildren() {
        width = 33.0f
        height = 34.0f
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.drawLine(Theme.chevronColor(), 3.0f, Point2(6.0f, 15.0f), Point2(17.0f, 25.0f))
        graphics.drawLine(Theme.chevronColor(), 3.0f, Point2(17.0f, 25.0f), Point2(27.0f, 15.0f))
        // The shaft stops at y 23, just above the head's tip at (17, 25), so it meets the V
        // without passing through it.
        graphics.drawLine(Theme.chevronColor(), 3.0f, Point2(17.0f, 23.0f), Point2(17.0f, 0.0f))
        graphics.drawLine(Theme.chevronColor(), 4.0f, Point2(0.0f, 33.0f), Point2(33.0f, 33.0f))
    }
}
