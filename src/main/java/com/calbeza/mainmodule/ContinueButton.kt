/*
 * Full-width, 45-unit-tall button bound to the "continue" key of the main module, shown in small
 * left-aligned text and drawn as a rounded rectangle in the theme accent color.
 */
package com.calbeza.mainmodule

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.util.ModuleName
import com.calbeza.mainmodule.smallLeft
import theme.Theme

internal class ContinueButton(context: Context) : SimpleView(context) {

    override fun onCreateChildren() {
        super.onCreateChildren()
        bindKey("continue", ModuleName.MainModule)

        textFormat = smallLeft()

        percentWidth = 1f
        height = 45f
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {

        // Fill and border both take the accent color, so the outline shows no contrasting edge.
        graphics.drawRoundRectBordered(
            rect,
            Theme.accentColor(),
            Theme.accentColor(),
            1f,
            2f
        )
    }
}
