package com.calbeza.gen6.util

// The names its callers give the main-looper timer.
typealias LogTag = Timer
typealias BreachTimer = Timer
typealias RepeatingTimer = Timer
typealias CountdownTimer = Timer

/**
 * App lifecycle events that [Timer.record] writes to the log.
 */
enum class LogTagEvent {
    Foregrounded,
    Backgrounded,
    Terminated
}
