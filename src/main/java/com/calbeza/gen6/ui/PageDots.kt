/*
 * Implements PageControl as a scaled view group holding one PageIndicator child. Property setters
 * skip unchanged values, raise a flag in changeFlags and ask for a layout or measure pass;
 * onLayoutUpdate and onRemeasure later consume those flags and push the color and dot counts to
 * the indicator. remainingPages is recomputed whenever numberOfPages or currentPage changes, and
 * both feed setLeftRightDots, which caps each side at four dots.
 */
package com.calbeza.gen6.ui

import android.content.Context

class PageDots(context: Context) : ScaledViewGroup(context), PageControl {

    /**
     * Only stored. The indicator gets this color once, at construction, and onLayoutUpdate copies only
     * the selected color.
     */
    override var unselectedDotColor: ArgbColor = ArgbColor(0x666666)
        set(value) {
            field = value
        }

    override var selectedDotColor: ArgbColor = ArgbColor(0x168361)
        set(value) {
            if (value == field) return
            field = value
            changeFlags.updateFlag = true
            markNeedsLayout()
        }

    override var numberOfPages: Int = 5
        set(value) {
            if (field == value) return
            field = value
            // Pages after the current one, e.g. 5 pages with currentPage 1 gives 3; it is not
            // clamped, so a currentPage past the last page makes it negative.
            remainingPages = value - (currentPage + 1)
            changeFlags.numberOfPagesFlag = true
            markNeedsMeasure()
        }

    override var totalTeams: List<String> = emptyList()

    override var currentPage: Int = 0
        set(value) {
            // Negative pages are ignored; there is no upper bound against numberOfPages.
            if (field == value || value < 0) return
            field = value
            remainingPages = numberOfPages - (field + 1)
            changeFlags.updateFlag = true
            markNeedsLayout()
        }

    override var isHidden: Boolean = false
        set(value) {
            if (value == field) return
            field = value
            changeFlags.hiddenFlag = true
            markNeedsMeasure()
        }

    /**
     * Setters raise these flags and onLayoutUpdate/onRemeasure consume them. updateFlag starts true so
     * the first update pushes the color and dot counts.
     */
    private val changeFlags = object {
        var updateFlag = true
        var hiddenFlag = false
        var numberOfPagesFlag = false
    }

    private val indicator = PageIndicator(context, selectedDotColor, unselectedDotColor)

    private fun PageIndicator.setLeftRightDots() {
        selectedDots = if (currentPage < 4) currentPage else 4
        unselectedDots = if (remainingPages < 4) remainingPages else 4
    }

    override fun onLayoutUpdate() {
        if (changeFlags.updateFlag) {
            indicator.selectedDotColor = selectedDotColor
            indicator.refreshDots = true
            changeFlags.updateFlag = false
            indicator.setLeftRightDots()
        }
    }

    override fun onCreateChildren() {
        addSubview(indicator)
    }

    override fun onRemeasure() {
        if (changeFlags.hiddenFlag) {
            changeFlags.hiddenFlag = false
            // Becoming hidden returns here, skipping the height and page-count updates below; a
            // pending numberOfPagesFlag stays set for a later pass.
            if (isHidden) return
            indicator.redrawDots()
        }

        indicator.height = height

        if (changeFlags.numberOfPagesFlag) {
            changeFlags.numberOfPagesFlag = false
            indicator.setLeftRightDots()
        }
    }

    private var remainingPages = 0
}
