package com.calbeza.gen6.validation

/**
 * Whether a view waits for a redraw.
 */
enum class GraphicsValidationState {
    Normal,
    Invalidated
}
