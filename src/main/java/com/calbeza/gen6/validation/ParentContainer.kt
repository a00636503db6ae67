package com.calbeza.gen6.validation

/**
 * A view whose frame (position and size on screen) is applied in a queued pass.
 */
interface ParentContainer : NestedObserver {
    var frameInvalidated: Boolean

    fun applyLayout()
}
