/*
 * Builds a popup panel that shows a stem's title and a formatted subtitle as two full-width labels
 * in a stack layout. The children come from whatever stem is set when they are created. Each
 * finished layout asks the enclosing view group to lay itself out again.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.ui.AutosizeLabel
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StemObserver
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.withAfterLayout
import com.calbeza.gen6.util.TextFormatter

class StemDetailView(context: Context) : LayoutHost(context), StemObserver, PopupComponent {

    override var stem: Stem? = null

    override fun onCreateChildren() {
        // With no stem set, neither the layout nor the labels are created.
        val currentStem = stem ?: return
        val keys = AttributeKey

        layout = createStackLayout(
            topMargin = 5f,
            bottomMargin = 20f
        ).withAfterLayout {
            this.notifyStackParent()
        }

        percentWidth = ScreenMetrics.fullWidthPercent

        // A missing title or subtitle becomes an empty string, so both labels are always added.
        val title = currentStem.data.getString(keys.titleKey()) ?: ""
        val subtitle = TextFormatter.format(currentStem.data.getString(keys.subtitleKey()) ?: "")

        StyledLabel(context).apply {
            percentWidth = ScreenMetrics.fullWidthPercent
            autosizeToTextHeight = true
            textFormat = defaultTextStyle
            text = title
        }.also { addChild(it) }

        AutosizeLabel(context).apply {
            percentWidth = ScreenMetrics.fullWidthPercent
            autosizeToTextHeight = true
            textFormat = boldTextStyle
            text = subtitle
        }.also { addChild(it) }
    }

    override fun onShown() {}

    override fun onDismissed() {}

    override val transitionType: PopupManager.PopupPosition get() = PopupManager.PopupPosition.None

    private fun notifyStackParent() {
        // A missing parent, or one that is not a ScaledViewGroup, is left untouched.
        val parent = superview as? ScaledViewGroup ?: return
        parent.markNeedsLayout()
    }
}
