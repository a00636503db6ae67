/*
 * Builds a button as a rounded rectangle filled with color, with a bold "next" label centred on
 * it. A tap goes to onTapNext, which notifies nextListener; when no listener is set, the tap does
 * nothing. Changing color triggers a repaint only when the new value differs, and onRemeasure
 * recentres the label after every size change.
 */
package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.util.ModuleName
import theme.Theme

internal class NextButtonView(context: Context) : ScaledViewGroup(context) {

    companion object {
        private const val NEXT_LABEL = "next"
    }

    var nextListener: NextListener? = null

    /**
     * This default handler routes taps to onTapNext; assigning a different handler bypasses
     * nextListener entirely.
     */
    override var tapHandler: ((TapEvent) -> Unit)? = { onTapNext(it) }

    private val label = SimpleView(context).apply {
        autosizeToTextHeight = true
        autosizeToTextWidth = true
        textFormat = TextStyle2(
            TextStyle.getBold(15f),
            Theme.textPrimary(),
            Gravity.center
        )
        bindKey(NEXT_LABEL, ModuleName.LoginModule)
    }

    var color: ArgbColor = Theme.buttonBackground()
        set(value) {
            // Setting an equal colour returns early, so it causes no redraw.
            if (field == value) return
            field = value
            markGraphicsDirty()
        }

    override fun onCreateChildren() {
        makeTransparent()
        addChild(label)
    }

    override fun onRemeasure() {
        // For a height of 48 and a label height of 18, y = (48 - 18) / 2 = 15.
        label.y = (height.toFloat() - label.textStyle.height) / 2f
        label.x = (width.toFloat() - label.textStyle.width) / 2f
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        // The fill uses the current color at draw time, which is why the setter marks graphics
        // dirty.
        graphics.fillRoundRect(rect, color, 2f)
    }

    fun onTapNext(event: TapEvent) {
        nextListener?.onNext()
    }

}
