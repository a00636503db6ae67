/*
 * Tracks the last timestamp seen across the process; isTimeIncreasing counts an equal timestamp as
 * increasing and stores the new value either way.
 */
package tech.solnovia.sdk

import tech.solnovia.AtomicReference

internal object ObservedTime {
    private val lastObservedTime = AtomicReference<Long>(0L)

    fun updateObservedTime(newTimestamp: Long) {
        lastObservedTime.value=newTimestamp
    }

    fun isTimeIncreasing(newTimestamp: Long): Boolean {
        val real = lastObservedTime.value
        val result = real <= newTimestamp
        lastObservedTime.value=newTimestamp
        return result
    }

}
