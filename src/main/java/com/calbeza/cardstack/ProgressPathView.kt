/*
 * Draws two line segments over a filled background. Their end points are computed from progress
 * during layout and read back when drawing.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import theme.Theme

class ProgressPathView : ScaledViewGroup {

    constructor(context: Context) : super(context)

    constructor(context: Context, flags: Int) : super(context)

    /**
     * Only applyLayout fills this, and drawContent reads entries 0 to 3, so drawing before the
     * first layout fails on the uninitialized property.
     */
    private lateinit var drawingPoints: Array<Point2>

    var progress: Float = 0f
        set(value) {
            markFrameDirty()
            markGraphicsDirty()
            field = value
        }

    override fun onCreateChildren() {
        makeTransparent()
    }

    override fun drawContent(rect: ScaledRect, g: CanvasRenderer) {
        g.fillRect(rect, Theme.backgroundColor())

        g.drawLine(Theme.lineColor(), 1f, drawingPoints[0], drawingPoints[1])
        g.drawLine(Theme.lineColor(), 1f, drawingPoints[2], drawingPoints[3])
    }

    override fun applyLayout() {
        val h = height
        val w = width

        // Two lines from the edges to the centre: progress moves the edges down and the centre up
        val downY = h * progress

        // Example: height 100 and progress 0.25 put the edges at y 25 and the centre at 99 × 0.75
        // = 74.25. At progress 1 this value reaches 0 and is raised to 1 below.
        val valleyDepth = (h - 1f) * (1f - progress)

        val highY = h * progress

        val p0 = Point2(0f, downY)
        val p1 = Point2(w / 2f, valleyDepth.coerceAtLeast(1f))
        val p2 = Point2(w / 2f, ((h - 1f) * (1f - progress)).coerceAtLeast(1f))
        val p3 = Point2(w, highY)

        drawingPoints = arrayOf(p0, p1, p2, p3)
        super.applyLayout()
    }
}
