/*
 * Bit flags for subscribe and unsubscribe calls; each entry holds one bit, bit 3 is unused, and
 * NONE holds none.
 */
package com.calbeza.gen6.data

enum class SubscriptionFlags(val rawValue: Int) {
    NONE(0),
    SUPPRESS_SERVER_MESSAGE(1),
    BATCH(1 shl 1),
    SUPPRESS_FULL_HIERARCHY(1 shl 2),
    NO_GRACE_PERIOD(1 shl 4),
    DONT_BATCH(1 shl 5),
    USE_CUSTOM_PARAMS(1 shl 6),
    SUPPRESS_STANDARD_QS_PARAMS(1 shl 7)
}
