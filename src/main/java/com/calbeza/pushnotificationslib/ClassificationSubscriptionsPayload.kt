/*
 * Pairs a device id with classification names, and overrides equals and hashCode so the array is
 * compared by content rather than by reference.
 */
package com.calbeza.pushnotificationslib

import com.calbeza.gen6.data.DataObject

@DataObject
internal data class ClassificationSubscriptionsPayload(
    val deviceId: String,
    val classifications: Array<String>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ClassificationSubscriptionsPayload

        if (deviceId != other.deviceId) return false
        if (!classifications.contentEquals(other.classifications)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        // contentHashCode keeps hashCode consistent with the content-based equals above.
        result = 31 * result + classifications.contentHashCode()
        return result
    }
}
