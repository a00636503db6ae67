/*
 * A full-width strip, 45 units tall, that holds a 45×45 cross icon at 70% opacity pinned to its
 * right edge. The strip creates and adds the icon in onCreateChildren and moves it back to the
 * right edge on every remeasure. Tapping the icon reaches out to the strip's own parent.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import theme.Theme

internal class CardCloseButton(context: Context) : LayoutHost(context) {
    private var closeButton = CrossIcon(context)
    override fun onCreateChildren() {
        percentWidth = ScreenMetrics.fullWidthPercent
        height = 45f
        // Tapping the cross notifies the hosting web card
        closeButton.tapHandler = { (parent as? WebCardView2)?.notifyDelegate() }
        addChild(closeButton)
    }

    class CrossIcon(context: Context) : ScaledViewGroup(context) {
        var crossColor: ArgbColor = Theme.crossColour()
            set(value) {
                field = value
                // Redraws so the next drawContent uses the new colour.
                invalidate()
            }
        /**
         * Both diagonals run between 17 and 29 inside the 45×45 box, which gives a 12-unit cross
         * centred near 23.
         */
        private val line1Start = Point2(17f, 17f)
        private val line1End = Point2(29f, 29f)
        private val line2Start = Point2(17f, 29f)
        private val line2End = Point2(29f, 17f)

        override fun onCreateChildren() {
            width = 45f
            height = 45f
            setAlpha(0.7f)
            makeTransparent()
        }

        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            graphics.drawLine(crossColor, 1f, line1Start, line1End)
            graphics.drawLine(crossColor, 1f, line2Start, line2End)
        }
    }

    override fun onRemeasure() {
        super.onRemeasure()
        // Keeps the icon flush right after the strip's width is known; for example, a width of 360
        // puts the icon at x = 315.
        closeButton.x = width - closeButton.width
    }
}
