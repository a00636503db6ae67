package app.dto

/**
 * An item stamped with the time it was collected, in epoch milliseconds.
 */
interface TimedItem {
    val timestamp: Long
}
