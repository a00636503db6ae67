/*
 * Card that shows the display-text attribute of its bound stem in a full-width label, stacked with
 * a bottom margin of 20. Children are built only if a stem was set before onCreateChildren runs;
 * the label sizes its height to the text, and resetStemState does nothing.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StemObserver
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.createStackLayout

class StemTextCard(context: Context) : LayoutHost(context), StemObserver {

    override var stem: Stem? = null

    override fun onCreateChildren() {
        val boundStem = stem ?: return

        val config = createStackLayout(
            bottomMargin = 20f
        )

        layout = config
        percentWidth = ScreenMetrics.fullWidthPercent

        val textLabel = StyledLabel(getContext()).apply {
            // The text is copied into the label once, when the children are built.
            val title = boundStem.data.getString(AttributeKey.displayText())
            text = title
            textFormat = defaultTextStyle
            autosizeToTextHeight = true
            percentWidth = ScreenMetrics.fullWidthPercent
        }

        addChild(textLabel)
    }

    override fun resetStemState() {
    }
}
