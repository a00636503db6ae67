/*
 * Builds a 51-high row with a separator line near its top and a bold text line bound to the
 * "loginusingpassword" key. The label sizes itself to its text, and each remeasure centres it in
 * both directions. drawContent draws the line at y 1 from x 0 to the current width, so the line
 * follows width changes without being rebuilt.
 */
package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.util.ModuleName
import theme.Theme

internal class UsePasswordButton(context: Context) : ScaledViewGroup(context) {
    override fun onCreateChildren() {
        height = 51.0f
        markNeedsLayout()
        addChild(label)
    }

    override fun onRemeasure() {
        // Centres the label vertically, e.g. height 51 and a 17-high label give y = 17.
        label.y = (height / 2) - (label.textStyle.height / 2f)
        alignments.centerHorizontally(this, label)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.drawLine(
            Theme.separatorColor(),
            1.0f,
            startPoint,
            endPoint
        )
    }

    /**
     * Created once, because only the end point depends on the width.
     */
    private val startPoint = Point2(0.0f, 1.0f)

    // Takes the current width at each use
    private val endPoint: Point2 get() = Point2(width, 1.0f)

    /**
     * The label sizes itself to its text in both directions, so the centring in onRemeasure works
     * from the text's own size.
     */
    private val label = SimpleView(context).apply {
        autosizeToTextWidth = true
        autosizeToTextHeight = true
        textFormat = TextStyle2(
            TextStyle.getBold(15.0f),
            Theme.buttonTextColor(),
            Gravity.center
        )
        bindKey(TEXT_KEY, ModuleName.LoginModule)
    }

    companion object {
        private const val TEXT_KEY = "loginusingpassword"
    }
}
