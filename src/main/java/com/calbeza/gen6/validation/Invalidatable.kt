package com.calbeza.gen6.validation

/**
 * A view whose redraw is queued and run later by refreshGraphics.
 */
interface Invalidatable : NestedObserver {
    var graphicsInvalidated: Boolean
    var graphicsValidationState: GraphicsValidationState

    fun refreshGraphics()
}
