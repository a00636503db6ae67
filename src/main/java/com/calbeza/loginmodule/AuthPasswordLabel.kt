/*
 * Draws a box with a 2-wide theme-coloured border around one bold, centred text line bound to the
 * "authpassword" key of the login module. onCreateChildren sets a stack layout, marks the view for
 * relayout and adds the label. drawContent only strokes the border and leaves the inside
 * transparent, so whatever lies behind shows through.
 */
package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.util.ModuleName
import theme.Theme

internal class AuthPasswordLabel(context: Context) : LayoutHost(context) {
    override fun onCreateChildren() {
        layout = createStackLayout(0.0f, 10.0f, 0.0f, 10.0f)
        markNeedsLayout()
        addChild(label)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        // The 2-wide border is stroked around the full drawn rect; the fill is left transparent.
        graphics.drawBorderedRect(
            rect,
            ArgbColor(0, 0f),
            Theme.borderColor(),
            2.0f,
        )
    }

    /**
     * The label is 21 high and takes the full-width percentage from ScreenMetrics, so only its
     * text comes from outside, through TEXT_KEY and ModuleName.LoginModule.
     */
    private val label = SimpleView(context).apply {
        height = 21.0f
        percentWidth = ScreenMetrics.fullWidthPercent
        textFormat = TextStyle2(
            TextStyle.getBold(15.0f),
            Theme.labelTextColor(),
            Gravity.center
        )
        bindKey(TEXT_KEY, ModuleName.LoginModule)
    }

    companion object {
        private const val TEXT_KEY = "authpassword"
    }
}
