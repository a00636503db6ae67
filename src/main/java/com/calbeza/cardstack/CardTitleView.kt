/*
 * Shows one centered bold title bound to a stem, in a stack layout with an 11-unit bottom margin
 * at full screen width. While creating children it registers with DisplayState so new layout
 * metrics restyle the title, and it unregisters when detached. With no stem at creation time it
 * builds no children and registers nothing.
 */
package com.calbeza.cardstack

import theme.Theme
import android.content.Context
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StemObserver
import com.calbeza.gen6.ui.StemTextView
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.data.AttributeStore

class CardTitleView(context: Context) : LayoutHost(context), StemObserver {

    override var stem: Stem? = null

    var title = StemTextView(context)

    // Wide layouts get a slightly smaller title font
    private fun applyTitleStyle(measurements: LayoutMetrics) {
        // Example: a 1000-wide layout gets 14pt bold, while 950 or less gets 15pt; both keep 3
        // units of line spacing and the themed title color.
        if (measurements.width > 950f) {
            title.textFormat = (
                TextStyle2(
                    TextStyle.getBold(14f),
                    Theme.cardTitleColor(),
                    Gravity.center,
                    lineSpacing = 3f
                )
            )
        } else {
            title.textFormat = (
                TextStyle2(
                    TextStyle.getBold(15f),
                    Theme.cardTitleColor(),
                    Gravity.center,
                    lineSpacing = 3f
                )
            )
        }
    }

    override fun onCreateChildren() {

        val currentStem = stem ?: return
        DisplayState.register(this) { applyTitleStyle(it) }

        layout = createStackLayout(bottomMargin = 11f)

        percentWidth = ScreenMetrics.fullWidthPercent

        title.stem = currentStem
        title.autosizeToTextHeight = true
        title.percentWidth = ScreenMetrics.fullWidthPercent
        // Initial style, overwritten whenever the registered DisplayState callback runs
        // applyTitleStyle.
        title.textFormat = boldTextStyle

        addChild(title)
    }

    /**
     * Stem updates are ignored; the title keeps the stem it was given at creation.
     */
    override fun update(stem: Stem, updateData: AttributeStore) {}

    override fun onDetachedFromWindow() {
        // Unregisters before the superclass detach so later metric changes do not restyle a
        // detached view.
        DisplayState.unregister(this)
        super.onDetachedFromWindow()
    }

}
