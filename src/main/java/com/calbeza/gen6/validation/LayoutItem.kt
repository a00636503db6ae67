package com.calbeza.gen6.validation

/**
 * An item laid out in the dispatcher's layout pass: onLayout, then runPostLayout.
 */
interface LayoutItem : NestedObserver {
    var needsLayout: Boolean
    fun onLayout() {}
    fun runPostLayout() {}
}
