/*
 * Holds the option flags and durations for a collector as an immutable value with hand-written
 * equality, hashing and string form. Two instances are equal when their five constructor values
 * match; the wifi flag is not a constructor parameter.
 */
package app.session

import kotlin.time.Duration

class CollectorOptions(
    val synchronousGpsEnabled: Boolean,
    val useLegacyCollector: Boolean,
    val dataMaxAge: Duration?,
    val useAttest: Boolean,
    val useAttestTimeout: Duration?,
) {

    /**
     * Always false and not settable, so every instance carries the same value; that is why equals
     * can skip it while hashCode still mixes it in without breaking the rule that equal objects
     * hash alike.
     */
    val synchronousWifiEnabled: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectorOptions) return false
        if (synchronousGpsEnabled != other.synchronousGpsEnabled) return false
        if (useLegacyCollector != other.useLegacyCollector) return false
        if (dataMaxAge != other.dataMaxAge) return false
        if (useAttest != other.useAttest) return false
        if (useAttestTimeout != other.useAttestTimeout) return false
        return true
    }

    override fun hashCode(): Int {
        var result = synchronousGpsEnabled.hashCode()
        result = 31 * result + synchronousWifiEnabled.hashCode()
        result = 31 * result + useLegacyCollector.hashCode()
        result = 31 * result + (dataMaxAge?.hashCode() ?: 0)
        result = 31 * result + useAttest.hashCode()
        result = 31 * result + (useAttestTimeout?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CollectorOptions(synchronousGpsEnabled=$synchronousGpsEnabled, " +
                "synchronousWifiEnabled=$synchronousWifiEnabled, " +
                "useLegacyCollector=$useLegacyCollector, " +
                "dataMaxAge=$dataMaxAge, useAttest=$useAttest, useAttestTimeout=$useAttestTimeout)"
    }
}
