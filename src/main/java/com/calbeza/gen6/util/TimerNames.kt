package com.calbeza.gen6.util

/**
 * App lifecycle events that [Timer.record] writes to the log.
 */
enum class LogTagEvent {
    Foregrounded,
    Backgrounded,
    Terminated
}
