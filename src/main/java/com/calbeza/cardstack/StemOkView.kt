/*
 * Shows an OK button popup whose label text comes from the stem's data, drawn as a rounded
 * rectangle in the button colour. Its height and label font follow the display width through a
 * DisplayState callback. That callback is registered when the children are created and
 * unregistered when the view is detached from the window. The show, dismiss and stem-detach hooks
 * do nothing.
 */
package com.calbeza.cardstack

import android.content.Context

import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StemObserver
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.TextStyle

import theme.Theme

class StemOkView(context: Context) : ScaledViewGroup(context), StemObserver, PopupComponent {

    override var stem: Stem? = null
    var okLabel: StyledLabel = StyledLabel(context)

    override val transitionType: PopupManager.PopupPosition get() {
        return PopupManager.PopupPosition.None
    }

    override fun onCreateChildren() {
        // Without a stem nothing is built, not even the resize registration.
        val stem = this.stem ?: return

        DisplayState.register(this) { applyLayoutOnResize(it) }

        percentWidth = ScreenMetrics.fullWidthPercent

        okLabel.apply {
            // Copies the view's size at creation; later height changes made in applyLayoutOnResize
            // do not resize the label.
            width = this@StemOkView.width
            height = this@StemOkView.height
            text = stem.data.getString(AttributeKey.okLabelText())
        }
        addChild(okLabel)
    }


    override fun drawContent(sr: ScaledRect, g: CanvasRenderer) {
        g.drawRoundRectBordered(sr, Theme.buttonColor(), Theme.buttonColor(), 1f, 2f)
    }

    override fun detachStem() {
        /* No-op */
    }

    private fun applyLayoutOnResize(it: LayoutMetrics) {
        // Widths above 950 give a button 38 high with bold size-12 text. A width of 950 or less,
        // for example 800, gives a button 44 high with bold size-15 text.
        if (it.width > 950f) {
            height = 38f
            okLabel.textFormat =
                TextStyle2(TextStyle.getBold(12f), Theme.buttonTextColor(), Gravity.center)
        } else {
            height = 44f
            okLabel.textFormat =
                TextStyle2(TextStyle.getBold(15f), Theme.buttonTextColor(), Gravity.center)
        }
    }

    override fun onDismissed() {}

    override fun onShown() {}

    override fun onDetachedFromWindow() {
        // Drops the resize callback that onCreateChildren registered.
        DisplayState.unregister(this)
        super.onDetachedFromWindow()
    }
}
