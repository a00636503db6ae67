/*
 * A one-argument callback whose kind picks its job. Kind 0 logs at debug level whether adding the
 * stopped-bubble geofence succeeded, and any other kind starts back handling on an
 * OnBackPressedDispatcher.
 */
package app.background

import logging.debug

import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedDispatcher
import kotlin.jvm.internal.Lambda

internal class GeofenceResultHandler(@JvmField val target: Any, @JvmField val kind: Int) : Lambda<Unit>(1),
    Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 needs a Boolean argument, and any other type throws ClassCastException.
                val success = p1 as Boolean
                val manager = target as GeofenceManager
                if (success) {
                    manager.logger.debug("Successfully added stopped bubble geofence", null, null)
                } else {
                    manager.logger.debug("Error adding stopped bubble geofence", null, null)
                }
            }
            else -> {
                val backEvent = p1 as BackEventCompat
                val dispatcher = target as OnBackPressedDispatcher
                // The last enabled callback becomes the one in progress and hears the back start
                dispatcher.c = (dispatcher.b.lastOrNull {
                    it.a
                })
                // If no entry matches, the field becomes null and no callback is notified.
                dispatcher.c?.handleOnBackStarted(backEvent)
            }
        }
    }
}
