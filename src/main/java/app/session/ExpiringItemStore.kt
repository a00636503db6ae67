/*
 * Keeps a list of timestamped entries together with the newest timestamp that holds items.
 * itemsSince returns the errors of entries at or after a given time. itemsSinceOrNull returns
 * their items instead, or null when no entry matches. hasElapsed measures time from the stored
 * newest timestamp. replaceEntries swaps the whole list for a single entry.
 */
package app.session

import app.dto.TimedItem
import app.files.SchedulerHolder
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes

class ExpiringItemStore : DataRepository {
    private val entries = SchedulerHolder<List<DataWithTimestamp>>(emptyList())
    private val latestTime = SchedulerHolder<Long>(0L)

    override fun itemsSince(since: Long): Set<TimedItem> =
        entries.ref.get().filter { it.timestamp >= since }.flatMap { it.errors.orEmpty() }.toSet()

    // Keeps the entries that are still inside WINDOW and hold items, appends the
    // new one and remembers the newest timestamp among the non-empty entries.
    fun addEntry(data: Long, errors: List<TimedItem>?, items: Set<TimedItem>) {
        val fresh = DataWithTimestamp(data, items, errors)
        val pruned = entries.ref.get().filter {
            // With WINDOW at 300000, an entry stamped 1000 survives a new entry at 300999 but is
            // dropped at 301000.
            data < it.timestamp + WINDOW && it.data.isNotEmpty()
        }
        val updated = pruned + fresh
        entries.ref.set(updated)
        // The new entry is kept even when empty, but it then does not count here; 0 means there is
        // no non-empty entry.
        latestTime.ref.set(updated.lastOrNull { it.data.isNotEmpty() }?.timestamp ?: 0L)
    }

    fun hasElapsed(now: Long, data: Duration): Boolean =
        (now - latestTime.ref.get()).milliseconds >= data

    override fun itemsSinceOrNull(since: Long): Set<TimedItem>? {
        val matching = entries.ref.get().filter { it.timestamp >= since }
        // Null means no entry matched, while an empty set means entries matched but held no items.
        return if (matching.isEmpty()) null else matching.flatMap { it.data }.toSet()
    }

    fun replaceEntries(data: Long, errors: List<TimedItem>?, items: Set<TimedItem>) {
        entries.ref.set(listOf(DataWithTimestamp(data, items, errors)))
        // Here the newest time comes from the items' own timestamps, not from the data argument.
        latestTime.ref.set(if (items.isEmpty()) 0L else items.maxOf { it.timestamp })
    }


    companion object {
        val WINDOW = 5.minutes.inWholeMilliseconds
    }
}
