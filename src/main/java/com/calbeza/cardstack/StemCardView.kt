/*
 * Builds a full-width card with a vertical layout that wraps a single StemOkView for the current
 * stem. Taps on the inner view are forwarded to the delegate, if one is set. The stem must be
 * assigned before children are created, or the card stays empty.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StemObserver
import com.calbeza.gen6.ui.createVerticalLayout

class StemCardView(context: Context) : LayoutHost(context), StemObserver {

    override var stem: Stem? = null
    var delegate: StemTapListener? = null


    override fun onCreateChildren() {
        val stem = stem ?: return
        val padding = 10.0f
        val layoutStyle = createVerticalLayout(bottomMargin = padding)

        layout = layoutStyle
        percentWidth = ScreenMetrics.fullWidthPercent

        val stemView = StemOkView(context)
        stemView.tapHandler = { delegate?.onTap() }
        stemView.stem = stem
        // Copies this card's width once, at build time.
        stemView.width = width

        addChild(stemView)
    }

    override fun detachStem() {}
}
