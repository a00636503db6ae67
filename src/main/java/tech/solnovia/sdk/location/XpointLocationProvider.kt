/*
 * Defines the contract for advertising-ID lookup, Play services availability checks and
 * broadcast-based location updates. Callers pair subscribeLocationUpdates with
 * unsubscribeLocationUpdates and decode each delivered broadcast with handleLocationBroadcast.
 */
package tech.solnovia.sdk.location

import android.content.Context
import android.content.Intent
import android.location.Location
import co.touchlab.kermit.Logger

interface XpointLocationProvider {
    suspend fun getAdvertisingInfoTask(
        context: Context,
        logger: Logger,
        logInfoId: (adviserInfoId: String?) -> Unit,
    ): Pair<String, Boolean>?

    fun handleLocationBroadcast(intent: Intent): List<Location>

    fun serviceAvailability(context: Context, logger: Logger)
    fun subscribeLocationUpdates(updateIntervalMS: Long, fastestUpdateIntervalMS: Long)
    fun unsubscribeLocationUpdates()
}
