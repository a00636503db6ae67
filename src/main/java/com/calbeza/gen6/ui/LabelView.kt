package com.calbeza.gen6.ui

import android.content.Context
import android.widget.TextView
import kotlin.math.ceil

/**
 * Switches between multi-line and single-line modes depending on whether the text fits the current
 * width.
 */
open class LabelView(context: Context) : AutosizeLabel(context) {
    var numberOfLines: Int = Int.MAX_VALUE
        set(value) {
            if(value == field) return
            field = value
            firstLayout = true
            markNeedsMeasure()
        }

    override val label: TextView = TextView(context).also {
        it.isSingleLine = numberOfLines == 1
    }

    private var firstLayout = true
    /**
     * This starts true, so a first measure that fits takes the second branch and sets single-line
     * mode.
     */
    private var overflowing = true

    override fun onRemeasure() {
        // Pixels are converted to dp and rounded up. At density 2, 101 px gives 51 dp, which
        // overflows a width of 50.
        val textWidth = ceil(label.paint.measureText(text) / ScaledViewGroup.scale)
        val wasOverflowing = overflowing
        val overMax = textWidth > width
        overflowing = overMax
        when {
            // Overflowing now, and either changed state or this is the first layout
            overMax && (overMax != wasOverflowing || firstLayout) -> {
                // Reset single line modes
                label.isSingleLine = numberOfLines == 1
                label.maxLines = numberOfLines
            }
            overMax != wasOverflowing -> {
                // If no longer overflowing, revert modes
                label.isSingleLine = true
                label.maxLines = 1
            }
        }
        // A change of mode drops the TextView's text layout, so the label is fitted again in the new mode.
        if (overMax != wasOverflowing) validateSize = true
        firstLayout = false
        super.onRemeasure()
    }

}
