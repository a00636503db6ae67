package com.calbeza.gen6.validation

/**
 * Depth in the view tree, root 0. Queues run parents before children by this level.
 */
interface NestedObserver {
    var nestLevel: Int
}
