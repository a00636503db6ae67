/*
 * Logs at debug level whether adding the synced geofences succeeded, using the Boolean passed to
 * invoke; a null or non-Boolean argument throws on the cast.
 */
package app.background

import logging.debug

import kotlin.jvm.internal.Lambda

class SyncedGeofenceCallback(@JvmField val geofenceManager: GeofenceManager) : Lambda<Unit>(1),
    Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        val success = p1 as Boolean
        if (success) {
            geofenceManager.logger.debug("Successfully added synced geofences", null, null)
        } else {
            geofenceManager.logger.debug("Error adding synced geofences", null, null)
        }
    }
}
