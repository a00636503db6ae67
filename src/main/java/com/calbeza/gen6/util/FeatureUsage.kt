package com.calbeza.gen6.util

enum class FeatureUsageEvent {
    UsedSwipe
}

/**
 * Counts how often each feature is used in this run.
 */
object FeatureUsage {
    private val counts = HashMap<FeatureUsageEvent, Int>()

    fun record(event: FeatureUsageEvent) {
        synchronized(counts) { counts[event] = (counts[event] ?: 0) + 1 }
    }
}
