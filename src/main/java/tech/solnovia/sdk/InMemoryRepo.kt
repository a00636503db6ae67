/*
 * Keeps timestamped batches of items in memory and returns everything at or after a read
 * timestamp. The batch list and the newest timestamp sit in two separate atomic references, and
 * each one is replaced whole rather than changed in place.
 */
package tech.solnovia.sdk

import kotlin.time.Duration.Companion.minutes
import tech.solnovia.AtomicReference
import tech.solnovia.freeze
import tech.solnovia.dto.Item

class InMemoryRepo<T : Item> : Repository<T> {
    data class DataWithTimestamp<T: Item>(val timestamp: Long, val data: Set<T>)

    private val reference: AtomicReference<List<DataWithTimestamp<T>>> = AtomicReference(emptyList())
    private val newestItemTimestampRef = AtomicReference<Long>(0)

    override fun append(
        items: Set<T>,
        timestamp: Long
    ) {
        val newItems = DataWithTimestamp(timestamp, items)
        /**
         * A batch stays only while the new timestamp is below its timestamp plus the timeout; for
         * example, a batch at 1000 is dropped once a batch arrives at 301000 or later.
         */
        val newList = reference.value
            .filter { timestamp < it.timestamp + storingTimeout }
            .plus(newItems)
        reference.value = newList.freeze()
        newestItemTimestampRef.value = if(newList.isEmpty()) 0 else newList.maxOf { it.timestamp }
    }

    /**
     * Returns null when no batch is recent enough, but an empty set when a matching batch held no
     * items.
     */
    override fun getItems(previousReadTimestamp: Long): Set<T>? {
        val result: MutableSet<T> = mutableSetOf()
        var found = false
        reference.value.forEach {
            if (it.timestamp >= previousReadTimestamp) {
                result.addAll(it.data)
                found = true
            }
        }
        return if (found) result.toSet() else null
    }

    override fun newestItemTimestamp(): Long = newestItemTimestampRef.value

    override fun replace(items: Set<T>, timestamp: Long) {
        val newItems = DataWithTimestamp(timestamp, items)
        val newList = listOf(newItems)
        reference.value = newList.freeze()
        newestItemTimestampRef.value = if(items.isEmpty()) 0 else items.maxOf { it.timestamp }
    }

    companion object {
        val storingTimeout: Long = 5.minutes.inWholeMilliseconds
    }
}
