/*
 * PIN rule data: a map of invalid patterns and an array of specific invalid PINs. Equality and
 * hashing are overridden so the array counts by content.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.data.DataObject

@DataObject
data class MosPinRules(
    val InvalidPinPatterns: Map<String, String>,
    var SpecificInvalidPins: Array<String>,
) {
    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MosPinRules

        if (InvalidPinPatterns != other.InvalidPinPatterns) return false
        if (!SpecificInvalidPins.contentEquals(other.SpecificInvalidPins)) return false

        return true
    }

    /**
     * Combines the map hash with the array's content hash, which keeps hashCode consistent with
     * the content-based equals.
     */
    override fun hashCode(): Int {
        var result = InvalidPinPatterns.hashCode()
        result = 31 * result + SpecificInvalidPins.contentHashCode()
        return result
    }
}
