/*
 * Draws a fixed 160 by 180 panel at 25% alpha: a rounded rectangle with corner radius 5 in the
 * theme panel color, on a transparent background.
 */
package com.calbeza.mainmodule

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import theme.Theme

internal class TranslucentPanel(context: Context) : ScaledViewGroup(context) {


    override fun onCreateChildren() {
        height = 180f
        width = 160f
        alpha = 0.25f
        makeTransparent()
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRect(rect, Theme.panelColor(), 5f)
    }
}
