package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import theme.Theme

/**
 * A small card that draws a cross made of two diagonal lines.
 */
class CornerMarkCard(context: Context) : ScaledViewGroup(context) {
    // End points of the two diagonal lines
    private val startA = Point2(17f, 17f)
    private val endA = Point2(29f, 29f)

    private val startB = Point2(17f, 29f)
    private val endB = Point2(29f, 17f)

    override fun onCreateChildren() {
        // Fixed 45x45 size
        this.width = 45f
        this.height = 45f
        this.makeTransparent()
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        // Draw the two diagonal lines
        graphics.drawLine(Theme.strokeColor(), 1.0f, startA, endA)
        graphics.drawLine(Theme.strokeColor(), 1.0f, startB, endB)
    }
}
