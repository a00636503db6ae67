package com.calbeza.gen6.validation

/**
 * Invalidated while an item's drawing is out of date.
 */
enum class GraphicsValidationState {
    Normal,
    Invalidated
}
