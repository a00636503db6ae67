/*
 * Holds the settings of one trip as public mutable fields with value equality: equals, hashCode
 * and toString all cover the same eight fields.
 */
package app.background

import java.util.Date

import org.json.JSONObject

class RadarTripOptions {

    @JvmField
    var externalId: String? = null

    @JvmField
    var metadata: JSONObject? = null

    @JvmField
    var destinationGeofenceTag: String? = null

    @JvmField
    var destinationGeofenceExternalId: String? = null

    @JvmField
    var mode: AppLogs.RadarRouteMode? = null

    @JvmField
    var scheduledArrivalAt: Date? = null

    @JvmField
    var approachingThreshold = 0

    @JvmField
    var startTracking = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a RadarTripOptions,
        // even when every field matches.
        if (javaClass != other?.javaClass) return false
        other as RadarTripOptions
        if (externalId != other.externalId) return false
        // Metadata is compared by its JSON text and the arrival time by epoch milliseconds, so
        // separate objects with the same text or instant are equal, and two nulls match.
        if (metadata?.toString() != other.metadata?.toString()) return false
        if (destinationGeofenceTag != other.destinationGeofenceTag) return false
        if (destinationGeofenceExternalId != other.destinationGeofenceExternalId) return false
        if (mode != other.mode) return false
        if (scheduledArrivalAt?.time != other.scheduledArrivalAt?.time) return false
        if (approachingThreshold != other.approachingThreshold) return false
        if (startTracking != other.startTracking) return false
        return true
    }

    override fun hashCode(): Int {
        // Null fields hash to 0, matching equals, which treats two nulls as equal.
        var result = externalId.hashCode()
        // Each step multiplies by 31 and adds the next field's hash. With every nullable field
        // null, threshold 5 and startTracking false, the result is 5 after the threshold step and
        // ends as 155.
        result = 31 * result + metadata?.toString().hashCode()
        result = 31 * result + destinationGeofenceTag.hashCode()
        result = 31 * result + destinationGeofenceExternalId.hashCode()
        result = 31 * result + mode.hashCode()
        result = 31 * result + scheduledArrivalAt.hashCode()
        result = 31 * result + approachingThreshold
        result = 31 * result + (if (startTracking) 1 else 0)
        return result
    }

    override fun toString(): String {
        // Fields are joined as they are: nulls print as null, and the metadata and the date use
        // their own toString.
        return "RadarTripOptions(" + "externalId=" + externalId + ", " +
                "metadata=" + metadata + ", " +
                "destinationGeofenceTag=" + destinationGeofenceTag + ", " +
                "destinationGeofenceExternalId=" + destinationGeofenceExternalId + ", " +
                "mode=" + mode + ", " +
                "scheduledArrivalAt=" + scheduledArrivalAt + ", " +
                "approachingThreshold=" + approachingThreshold + ", " +
                "startTracking=" + startTracking + ")"
    }
}
