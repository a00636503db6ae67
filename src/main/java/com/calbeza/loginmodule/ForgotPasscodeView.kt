/*
 * Shows a row 50 units tall with one centred text label bound to the forgotten key, and draws a
 * one-unit accent line across its full width.
 */
package com.calbeza.loginmodule

import android.content.Context
import theme.Theme
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.util.ModuleName

class ForgotPasscodeView(context: Context) : ScaledViewGroup(context) {
    companion object {
        private const val FORGOTTEN_KEY = "forgotten"
    }

    override fun onCreateChildren() {
        height = 50f
        addChild(label)
    }



    private val label = SimpleView(context).apply {
        autosizeToTextHeight = true

        textFormat = TextStyle2(
            font = TextStyle.getNormal(15f),
            color = Theme.mutedColor(),
            alignment = Gravity.center
        )

        // The text comes from this key in the login module rather than from a literal string.
        bindKey(key = FORGOTTEN_KEY, ModuleName.LoginModule)
    }


    private val startPoint = Point2(0f, 1f)
    /**
     * This is a getter, so each draw uses the current width rather than the width at construction.
     */
    private val endPoint: Point2 get() = Point2(width, 1f)

    override fun onRemeasure() {
        label.width = width
        // Centres the label vertically: with height 50 and a text height of 18, y becomes 16.
        label.y = height / 2 - label.textStyle.height / 2
        alignments.center(this, label)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        //draw line underneath
        graphics.drawLine(Theme.accentColor(), 1f, startPoint, endPoint)
    }
}
