/*
 * Bound to a stem, this view rebuilds its stack layout's padding from four numeric stem attributes
 * on every layout update and spans the full width.
 */
package com.calbeza.mainmodule

import android.content.Context
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StemObserver
import com.calbeza.gen6.ui.createStackLayout

class StemLayoutView(context: Context) : LayoutHost(context), StemObserver {

    override var stem: Stem? = null

    /**
     * A missing stem, missing data, missing key or non-numeric text gives 0, so "12.5" becomes
     * 12.5 and "abc" becomes 0.
     */
    private fun attr(key: AttributeKey): Float =
        stem?.data?.getString(key)?.toFloatOrNull() ?: 0f

    override fun onLayoutUpdate() {
        val top    = attr(AttributeKey.topPadding)
        val bottom = attr(AttributeKey.bottomPadding)
        val left   = attr(AttributeKey.leftPadding)
        val right  = attr(AttributeKey.rightPadding)
        // The values are passed in the order bottom, left, top, right; changing that order changes
        // which edge each attribute pads.
        layout = createStackLayout(bottom, left, top, right)
    }

    override fun onCreateChildren() {
        percentWidth = ScreenMetrics.fullWidthPercent
    }
}
