/*
 * Draws the same 110-square icon as a circle, a centered bordered badge and a diagonal stroke, all
 * in a single draw pass without child views.
 */
package com.calbeza.startupmodule

import android.content.Context
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledViewGroup
import theme.Theme

internal class PlainIconView(context: Context) : ScaledViewGroup(context) {

    override fun onCreateChildren() {
        width = 110f
        height = 110f
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillOval(rect, Theme.iconAltFill())
        // For a 110 rect, 55 - 20 gives the badge an origin of 35 on each axis.
        val badgeRect = ScaledRect(rect.width() / 2 - 20, rect.height() / 2 - 20, 40f, 40f)
        graphics.drawCircleBordered(badgeRect, Theme.iconAltFill(), Theme.iconForeground(), 4.5f)
        Theme.iconForeground()
        graphics.drawLine(Theme.iconForeground(), 4.5f, Point2(42f, 69f), Point2(67.5f, 43.5f))
    }
}
