package com.calbeza.gen6.validation

/**
 * Something that runs after a layout pass; needsLayout is set while it waits in the queue.
 */
interface LayoutItem : NestedObserver {
    var needsLayout: Boolean

    fun runPostLayout()
}
