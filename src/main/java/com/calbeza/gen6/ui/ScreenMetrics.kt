package com.calbeza.gen6.ui

/**
 * Screen-relative sizes for views. A percentWidth of fullWidthPercent makes a child take a whole
 * row of its layout (see layoutPercentWidths).
 */
object ScreenMetrics {
    const val fullWidthPercent = 1f

    /**
     * Screen height in layout units, as DisplayState last measured it.
     */
    fun height(): Float = DisplayState.metrics.height
}
