package com.calbeza.gen6.validation

/**
 * A view that knows how deep it sits in the view tree; a child's level is its parent's plus one.
 */
interface NestedObserver {
    var nestLevel: Int
}
