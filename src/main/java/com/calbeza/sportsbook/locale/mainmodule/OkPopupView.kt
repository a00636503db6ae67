/*
 * Draws a rounded OK button holding a localized "ok" label and forwards taps to an ActionListener.
 * onCreateChildren fixes the size at 305 by 50 and lets the label size itself to its text.
 * onRemeasure then centres the label using its text dimensions. The tapHandler calls
 * listener.onAction and does nothing when no listener is set.
 */
package com.calbeza.sportsbook.locale.mainmodule

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.util.ModuleName
import theme.Theme

internal class OkPopupView(context: Context) : ScaledViewGroup(context) {

    val label: SimpleView = SimpleView(context, 0)

    var listener: ActionListener? = null

    override fun onCreateChildren() {
        makeTransparent()

        height = 50f
        width = 305f

        // The label sizes itself to its text, so onRemeasure can centre it using textStyle.
        label.autosizeToTextWidth = true
        label.autosizeToTextHeight = true
        label.textFormat = buttonFormat
        label.bindKey("ok", ModuleName.GeoServicesModule)

        addChild(label)
    }

    override fun onRemeasure() {
        // Centre the label inside the button.
        label.y = (height - label.textStyle.height) / 2f
        // For example, a label 40 wide and 18 high lands at x = (305 − 40) / 2 = 132.5 and y = (50
        // − 18) / 2 = 16.
        label.x = (width - label.textStyle.width) / 2f
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRect(rect, Theme.buttonColor(), 2f)
    }

    companion object Styles {

        /**
         * A shared style built lazily once, whereas defaultTextFormat builds a new one on every
         * call.
         */
        val buttonFormat by lazy {
            defaultTextFormat()
        }

        @JvmStatic
        fun defaultTextFormat(): TextStyle2 {
            return TextStyle2(
                font = TextStyle.getNormal(15f),
                color = Theme.buttonTextColor(),
                alignment = Gravity.center,
                lineBreakMode = TextOverflow.byWordWrapping
            )
        }

    }

    override var tapHandler: ((TapEvent) -> Unit)? = { listener?.onAction()  }
}
