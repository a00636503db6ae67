package com.calbeza.gen6.data

/**
 * Callbacks for a Stem that is updated, removed or given a child.
 * Stem catches and logs any exception thrown by these callbacks.
 */
interface StemListener {
    fun update(stem: Stem, updateData: AttributeStore)
    fun remove(stem: Stem)
    fun insert(stem: Stem, insertStem: Stem)
}
