package tech.solnovia.dto

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import tech.solnovia.getCurrentTimestamp

/**
 * PC application item.
 */
@Serializable
data class PcAppItem(
    override val adId: String,

    /**
     * Name of the application
     */
    val name: String,

    /**
     * Application path
     */
    val path: String,

    /**
     * Full path to the executable file
     */
    val executablePath: String? = null,

    /**
     * Executable file modification time
     */
    val modified: Long? = null,

    /**
     * Source of the application
     */
    val source: String? = null,

    /**
     * Version of the application
     */
    val version: String? = null,

    val launched: Int? = null,

    /**
     * Media servers available for streaming
     */
    val connections: List<String>? = null,

    /**
     * Dependencies chain
     */
    val deps: String? = null,

    /**
     * Fingerprint of the item
     */
    val fingerprint: String? = null,

    /**
     * Timestamp of item creation
     */
    @Required
    override val timestamp: Long = getCurrentTimestamp(),

    /**
     * Local version of the ID
     */
    override val localId: Long? = null
): Item, Comparable<PcAppItem> {
    // Items with differing launch values sort by the higher value first, otherwise by path
    override fun compareTo(other: PcAppItem): Int {
        // Launch counts decide the order only when both are non-null; a null on either side falls
        // through to the path comparison.
        if (launched != null && other.launched != null && launched != other.launched) {
            // The operands are swapped to sort in descending order: launched 5 against 2 returns a
            // negative value, so 5 sorts first.
            return other.launched.compareTo(launched)
        }
        // String.compareTo is case-sensitive and lexicographic; equal paths compare as 0 even if
        // other fields differ.
        return path.compareTo(other.path)
    }
}
