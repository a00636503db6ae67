package com.calbeza.gen6.util

// The name some callers give the main-looper timer.
typealias LogTag = Timer

/**
 * App lifecycle events that [Timer.record] writes to the log.
 */
enum class LogTagEvent {
    Foregrounded,
    Backgrounded,
    Terminated
}
