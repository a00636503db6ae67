package com.calbeza.gen6.util

/**
 * App-wide events passed through [EventDispatcher].
 */
enum class AppEvent {
    MemoryWarningBackground,
    MemoryWarningForeground
}
