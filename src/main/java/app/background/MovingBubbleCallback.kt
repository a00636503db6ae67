/*
 * Works like the stopped-bubble handler. Kind 0 logs whether adding the moving-bubble geofence
 * succeeded, and any other kind starts back handling on an OnBackPressedDispatcher with the given
 * BackEventCompat.
 */
package app.background

import logging.debug

import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedDispatcher
import kotlin.jvm.internal.Lambda

class MovingBubbleCallback(@JvmField val target: Any, @JvmField val kind: Int) : Lambda<Unit>(1),
    Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {

        when (kind) {
            0 -> {
                // Kind 0 needs a Boolean argument and a GeofenceManager target; anything else
                // throws on the cast.
                val success = p1 as Boolean
                val manager = target as GeofenceManager
                if (success) {
                    manager.logger.debug("Successfully added moving bubble geofence", null, null)
                } else {
                    manager.logger.debug("Error adding moving bubble geofence", null, null)
                }
            }
            else -> {
                val backEvent = p1 as BackEventCompat
                val dispatcher = target as OnBackPressedDispatcher
                // The last enabled callback becomes the one in progress and hears the back start
                dispatcher.c = dispatcher.b.lastOrNull { it.a }
                // A null result from lastOrNull leaves nothing to notify, so the safe call skips
                // handleOnBackStarted.
                dispatcher.c?.handleOnBackStarted(backEvent)
            }
        }
    }
}
