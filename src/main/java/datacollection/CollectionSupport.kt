/*
 * Defines an abstract data-collection component whose subclasses supply reset, enabled and
 * availability checks, and byte writes, plus static helpers for reading a clock, choosing a
 * collection timeout and making random identifiers.
 */
package datacollection

import app.session.Clock
import app.session.ServerConfig
import kotlin.random.Random
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

abstract class CollectionSupport {

    constructor()

    constructor(marker: Int)

    abstract fun reset()

    abstract fun isEnabled(): Boolean

    abstract fun isAvailable(): Boolean

    abstract fun write(buffer: ByteArray, offset: Int, length: Int)

    companion object {

        @JvmStatic
        fun currentTime(clock: Clock): Long = clock.currentTimeMillis()

        /** Timeout from the server config, 12 seconds when none is set. */
        @JvmStatic
        fun collectionTimeout(config: ServerConfig?): Duration {
            if (config != null) {
                val seconds = config.getInt("data-collection-timeout")
                // A null config and a missing key both lead to the default, but a value that is
                // present, even zero, is used as given.
                if (seconds != null) {
                    return seconds.toDuration(DurationUnit.SECONDS)
                }
            }
            return 12.toDuration(DurationUnit.SECONDS)
        }

        /** Random identifier in UUID layout. */
        @OptIn(ExperimentalUnsignedTypes::class)
        @JvmStatic
        fun generateUuid(): String {
            val bytes = Random.nextBytes(ByteArray(16))
            // asUByteArray keeps each byte in 0..255 so no minus sign appears, and padding turns
            // byte 10 into "0a", giving exactly 32 characters.
            val hex = bytes.asUByteArray().joinToString("") { it.toString(16).padStart(2, '0') }
            // Splits the 32 characters into groups of 8-4-4-4-12, which makes a 36-character
            // string.
            return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-" +
                hex.substring(16, 20) + "-" + hex.substring(20, 32)
        }
    }
}
