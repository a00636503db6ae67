/*
 * A 305 by 50 button that draws its own rounded theme-coloured fill, centres an autosized "ok"
 * label inside it and forwards every tap to its OkCallback. GeoComplyPopupBody sets that callback
 * to itself.
 */
package com.calbeza.mainmodule.geolocation

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.util.ModuleName
import theme.Theme

class OkButtonView(context: Context) : ScaledViewGroup(context) {

    val okButton = SimpleView(context, 0)
    var callback: OkCallback? = null

    companion object {
        val textFormat: TextStyle2 =
            TextStyle2(
                TextStyle.getNormal(15f),
                Theme.buttonTextColor(),
                Gravity.center,
                TextOverflow.byWordWrapping
            )
    }

    /**
     * A tap anywhere on the button calls onOkPressed, and with no callback set the tap is dropped.
     */
    override var tapHandler: ((TapEvent) -> Unit)? = {
        callback?.onOkPressed()
    }

    override fun onCreateChildren() {
        makeTransparent()
        this.height = 50f
        this.width = 305f

        // Autosizing makes the label's text size available to onRemeasure for centring.
        okButton.autosizeToTextWidth = true
        okButton.autosizeToTextHeight = true
        okButton.textFormat = OkButtonView.textFormat
        okButton.bindKey("ok", ModuleName.GeoComplyModule)
        addChild(okButton)
    }

    override fun onRemeasure() {
        // Centre the label within the button
        okButton.y = (this.height - (okButton.textStyle.height)) / 2f
        okButton.x = (this.width - (okButton.textStyle.width)) / 2f
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRect(rect, Theme.buttonColor(), 2f)
    }
}
