package com.calbeza.gen6.validation

/**
 * An item whose frame (position and size) and drawing are brought up to date in the dispatcher's
 * frame and graphics passes.
 */
interface Invalidatable {
    var frameInvalidated: Boolean
    var graphicsInvalidated: Boolean
    var graphicsValidationState: GraphicsValidationState
    fun applyLayout()
    fun refreshGraphics()
}
