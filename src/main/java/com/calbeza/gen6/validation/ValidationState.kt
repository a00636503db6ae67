package com.calbeza.gen6.validation

/**
 * Invalidated while an item waits in the dispatcher's validation queue.
 */
enum class ValidationState {
    Normal,
    Invalidated
}
