/*
 * Draws a full-width, 45-unit-tall button with a transparent base and a rounded rectangle (border
 * 1, corner radius 2) in the theme fill and border colors, showing text bound to the "deposit" key
 * in an extra-large left-aligned format.
 */
package com.calbeza.mainmodule

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.util.ModuleName
import theme.Theme

internal class DepositButton(context: Context) : SimpleView(context) {

    override fun onCreateChildren() {
        super.onCreateChildren()
        makeTransparent()
        bindKey("deposit", ModuleName.MainModule)
        textFormat = extraLargeLeft()
        percentWidth = 1.0f
        height = 45f
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.drawRoundRectBordered(rect, Theme.fillColor(), Theme.borderColor(), borderWidth = 1f, cornerRadius = 2f)
    }
}
