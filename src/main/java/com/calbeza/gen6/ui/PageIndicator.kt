/*
 * Shows a row of dot swatches around one selected dot. Setting selectedDots or unselectedDots
 * raises a dirty flag and requests a measure. onRemeasure then turns those flags into a new
 * dotCount, rebuilds the swatches, and resizes and centres the row, so the dots only match new
 * values after a remeasure.
 */
package com.calbeza.gen6.ui

import android.content.Context

internal class PageIndicator(
    context: Context,
    var selectedDotColor: ArgbColor,
    var unselectedDotColor: ArgbColor,
) : LayoutHost(context) {
    /**
     * Forces a rebuild on the next remeasure even when the count is unchanged, and onRemeasure
     * resets it to false.
     */
    var refreshDots = false
        set(value) {
            field = value
            markNeedsMeasure()
        }
    /**
     * Negative or unchanged values are ignored, so no flag is set and no measure is requested;
     * unselectedDots follows the same rule.
     */
    var selectedDots = 0
        set(newValue) {
            if (newValue != field && newValue >= 0) {
                field = newValue
                selectedDotsChanged = true
                markNeedsMeasure()
            }
        }
    private var selectedDotsChanged = false
    var unselectedDots = 0
        set(newValue) {
            if (newValue != field && newValue >= 0) {
                field = newValue
                unselectedDotsChanged = true
                markNeedsMeasure()
            }
        }
    private var unselectedDotsChanged = false
    /**
     * Total dots, including the selected one. Its setter only raises dotCountChanged and does not
     * request a measure, so it is set inside onRemeasure, where the flag is read in the same pass.
     */
    private var dotCount = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            dotCountChanged = true
        }
    private var dotCountChanged = false
    private val dotList = mutableListOf<ColorSwatch>()

    override fun onCreateChildren() {
        // Runs layoutDots once after the first layout pass, so the width and centring are set on
        // first display.
        layout = createVerticalLayout(5f, 0f, 0f, 10f).withAfterLayoutOnce {
            layoutDots()
        }
    }

    override fun onRemeasure() {
        super.onRemeasure()
        if (selectedDotsChanged) {
            selectedDotsChanged = false
            // For example, 3 dots before and 4 after the selected one give 3 + 1 + 4 = 8 dots.
            dotCount = selectedDots + 1 + unselectedDots
        }
        if (unselectedDotsChanged) {
            unselectedDotsChanged = false
            dotCount = selectedDots + 1 + unselectedDots
        }
        // If the recomputed count equals the old one, the setter returns early and nothing is
        // rebuilt unless refreshDots was set.
        if (dotCountChanged || refreshDots) {
            dotCountChanged = false
            refreshDots = false
            createDots()
            layoutDots()
        }
    }

    fun redrawDots() {
        // Rebuilds immediately, but unlike measure it does not rerun layoutDots or update dotCount.
        createDots()
    }

    /**
     * Children go in left to right: selectedDots dots, then the selected swatch, then
     * unselectedDots dots, so the selected swatch sits at index selectedDots in dotList.
     */
    private fun createDots() {
        removeAllSubviews()
        dotList.clear()
        for (dot in 1..selectedDots) {
            // Both sides fade the same way by distance from the selected swatch: the nearest two
            // stay opaque, the third gets 0.75 and the rest 0.5. With selectedDots = 5, dots 1 and
            // 2 get 0.5 and dot 3 gets 0.75.
            val swatch = ColorSwatch(context, unselectedDotColor)
            // Dots further away from the selected one fade out
            if (selectedDots - dot > 1) swatch.alpha = 0.75f
            if (selectedDots - dot > 2) swatch.alpha = 0.5f
            dotList.add(swatch)
            addChild(swatch)
        }
        val selectedSwatch = ColorSwatch(context, selectedDotColor)
        dotList.add(selectedSwatch)
        addChild(selectedSwatch)
        for (dot in 1..unselectedDots) {
            val swatch = ColorSwatch(context, unselectedDotColor)
            if (dot > 2) swatch.alpha = 0.75f
            if (dot > 3) swatch.alpha = 0.5f
            dotList.add(swatch)
            addChild(swatch)
        }
    }

    private fun layoutDots() {
        // Does nothing until the indicator sits inside a ScaledViewGroup.
        val parent = superview as? ScaledViewGroup ?: return
        // Each dot takes 11 units, so 8 dots give a width of 88.
        width = dotCount * 11f
        ScaledViewGroup.alignments.centerVertically(parent, this)
    }
}
