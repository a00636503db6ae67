/*
 * Serializable record of one PC application, timestamped through TimedItem and ordered by its
 * compareTo.
 */
package app.dto

import kotlinx.serialization.Serializable

/**
 * The constructor is internal, and ConsistentCopyVisibility gives copy the same visibility.
 */
@Serializable
@ConsistentCopyVisibility
data class PcAppItem internal constructor(
    val adId: String,
    val name: String,
    val path: String,
    val executablePath: String? = null,
    val modified: Long? = null,
    val source: String? = null,
    val version: String? = null,
    val launched: Int? = null,
    val connections: List<Int>? = null,
    val deps: String? = null,
    val fingerprint: String? = null,
    val bundle: String? = null,
    override val timestamp: Long,
    val localId: Long? = null,
) : TimedItem, Comparable<PcAppItem> {
    // Higher launch counts sort first; otherwise order by path.
    override fun compareTo(other: PcAppItem): Int {
        val l = launched
        val or = other.launched

        // Launch counts decide the order only when both are known and differ. For example, 5 sorts
        // before 2, while 3 against null falls back to the path.
        return if (l != null && or != null && l != or) {
            or.compareTo(l)
        } else {
            path.compareTo(other.path)
        }
    }
}
