/*
 * Draws a transparent bar 51 units high with a centred "continue" label and a 1-unit divider along
 * y = 1. The divider starts at the fixed startPoint (0, 1). It ends at endPoint, which is rebuilt
 * from the current width on every draw through createEndPoint and buildEndPoint, so the line
 * follows resizes. onRemeasure recentres the label whenever the bar is measured.
 */
package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.util.ModuleName
import theme.Theme

internal class ContinueButtonView(context: Context) : ScaledViewGroup(context) {

    fun createEndPoint(): Point2 = buildEndPoint()

    private val label = SimpleView(context).apply {
        autosizeToTextWidth = true
        autosizeToTextHeight = true
        textFormat = TextStyle2(
            TextStyle.getBold(15f),
            Theme.backgroundSecondary(),
            Gravity.center
        )
        bindKey(CONTINUE_LABEL, ModuleName.LoginModule)
    }

    private fun buildEndPoint() = Point2(width.toFloat(), 1f)

    override fun onCreateChildren() {
        height = 51f
        makeTransparent()
        addChild(label)
    }

    override fun onRemeasure() {
        // The label is centred vertically; with height 51 and a label height of 19, y = 25.5 - 9.5
        // = 16.
        label.y = height.toFloat() / 2f - label.textStyle.height / 2
        // The label is centred horizontally; with width 300 and a label width of 100, x = 100.
        label.x = (width.toFloat() - label.textStyle.width) / 2f
    }

    private val startPoint = Point2(0f, 1f)

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        // The line runs the full width at y = 1 and ends at the width read at draw time.
        graphics.drawLine(Theme.dividerColor(), 1f, startPoint, endPoint)
    }

    private val endPoint: Point2
        get() = createEndPoint()

    companion object {
        private const val CONTINUE_LABEL = "continue"
    }

}
