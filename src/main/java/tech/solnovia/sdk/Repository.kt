/*
 * Declares a timestamped store of items that can be replaced, appended to and read. isOutdated is
 * true once the time since the newest item, in milliseconds, reaches allowedDelay: for example,
 * 5000 ms against 5 seconds.
 */
package tech.solnovia.sdk

import tech.solnovia.dto.Item

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal interface Repository<T : Item> {
    fun newestItemTimestamp(): Long

    fun replace(items: Set<T>, timestamp: Long)

    fun append(items: Set<T>, timestamp: Long)

    fun getItems(previousReadTimestamp: Long): Set<T>?

    fun isOutdated(currentTimestamp: Long, allowedDelay: Duration): Boolean =
        (currentTimestamp - newestItemTimestamp()).toDuration(DurationUnit.MILLISECONDS) >= allowedDelay
}
