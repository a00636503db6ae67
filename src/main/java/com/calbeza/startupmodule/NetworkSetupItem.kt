/*
 * Draws a 110 by 110 oval filled with the theme surface color, holding one PlainIconView placed
 * with centerVertically and alignTop against the item itself.
 */
package com.calbeza.startupmodule

import android.content.Context

import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import theme.Theme

internal class NetworkSetupItem(context: Context) : ScaledViewGroup(context) {

    override fun onCreateChildren() {
        height = 110f
        width = 110f
        makeTransparent()

        val icon = PlainIconView(context)
        addChild(icon)
        alignments.centerVertically(icon, this)
        alignments.alignTop(icon, this)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillOval(rect, Theme.surface())
    }
}
