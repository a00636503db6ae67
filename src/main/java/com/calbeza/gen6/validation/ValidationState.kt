package com.calbeza.gen6.validation

/**
 * Whether a view waits in the dispatcher's validation queue.
 */
enum class ValidationState {
    Normal,
    Invalidated
}
