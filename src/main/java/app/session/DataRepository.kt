package app.session

import app.dto.TimedItem

/**
 * Collected items of one kind, kept with the time they were collected.
 */
interface DataRepository {
    fun itemsSince(since: Long): Set<TimedItem>

    /** Null when nothing was collected since [since]. */
    fun itemsSinceOrNull(since: Long): Set<TimedItem>?
}
