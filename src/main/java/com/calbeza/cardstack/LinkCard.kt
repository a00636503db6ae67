/*
 * Card that shows one StemTextView for its bound stem, full width in a stack layout, and forwards
 * taps to delegate with that stem. Text height and size follow DisplayState: a callback registered
 * when children are built sets them from the bounds width, and the registration is dropped on
 * detach. The popup callbacks do nothing and transitionType is None.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StemObserver
import com.calbeza.gen6.ui.StemTextView
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.createStackLayout
import theme.Theme

class LinkCard(context: Context) : LayoutHost(context), StemObserver, PopupComponent {

    override var stem: Stem? = null
    var linkText = StemTextView(context)
    var delegate: StemCallback? = null

    override fun onCreateChildren() {
        // Without a stem no children are built and no DisplayState callback is registered.
        val boundStem = stem ?: return

        // Wide layouts get a shorter link with smaller text
        DisplayState.register(this) { bounds ->
            if (bounds.width > 950.0f) {
                // Widths above 950 give a 38-tall label with 12-point text; 950 or less, including
                // exactly 950, gives 44 tall with 15-point text.
                linkText.height = 38.0f
                linkText.textFormat = TextStyle2(font = TextStyle.getNormal(12f), color = Theme.linkTextColor(), alignment = Gravity.center, lineSpacing = 3.0f)
            } else {
                linkText.height = 44.0f
                linkText.textFormat = TextStyle2(font = TextStyle.getNormal(15f), color = Theme.linkTextColor(), alignment = Gravity.center, lineSpacing = 3.0f)
            }
        }

        val verticalLayout = createStackLayout(topMargin = 11f)

        layout = verticalLayout
        percentWidth = ScreenMetrics.fullWidthPercent

        linkText.stem = boundStem
        linkText.percentWidth = ScreenMetrics.fullWidthPercent

        // The delegate is read at tap time, so it may be set after the children are built; while
        // it is null, taps do nothing.
        tapHandler = { tap ->
            delegate?.onStemTapped(boundStem)
        }

        addChild(linkText)
    }

    override fun onDetachedFromWindow() {
        // Unregistering before super stops the DisplayState callback from resizing linkText once
        // the card has left the window.
        DisplayState.unregister(this)
        super.onDetachedFromWindow()
    }

    override fun onShown() {
    }

    override fun onDismissed() {
    }

    override fun resetStemState() {
    }

    override val transitionType: PopupManager.PopupPosition get() = PopupManager.PopupPosition.None
}
