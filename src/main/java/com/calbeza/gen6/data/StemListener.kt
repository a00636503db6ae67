package com.calbeza.gen6.data

/**
 * Stem catches and logs any exception thrown by these callbacks.
 */
interface StemListener {
    fun update(stem: Stem, data: AttributeStore)
    fun remove(stem: Stem)
    fun insert(parent: Stem, child: Stem)
}
