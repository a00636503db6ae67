package com.calbeza.component.providers

/**
 * Where a stacking dialog goes among the ones waiting to show: a higher priority shows first.
 */
enum class DialogPriorities {
    LOW,
    NORMAL,
    HIGH,
}
