/*
 * Connects the location provider contract to Google Play services. It reads the advertising ID and
 * its limit-tracking flag, and checks that Play services meets a minimum version. It also starts
 * or stops high-accuracy fused location updates, which are delivered as broadcasts to a
 * PendingIntent from LocationReceiver. handleLocationBroadcast turns those broadcasts back into
 * Location lists, so subscribe and unsubscribe must use the same PendingIntent.
 */
package tech.solnovia.sdk.location

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.DeadObjectException
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import java.io.IOException
import kotlin.coroutines.suspendCoroutine
import co.touchlab.kermit.Logger
import tech.solnovia.data.LocationReceiver

class GoogleXpointLocationProvider(
    private val appContext: Context
) : XpointLocationProvider {

    companion object {
        /**
         * Minimum Play services version passed to the availability check in serviceAvailability.
         */
        private const val GOOGLE_PLAY_SERVICES_VERSION = 13000000
    }

    /**
     * Created on first use, so the fused client is built only when a subscribe or unsubscribe call
     * first happens.
     */
    private val locationProvider by lazy {
        LocationServices.getFusedLocationProviderClient(appContext)
    }

    override suspend fun getAdvertisingInfoTask(
        context: Context,
        logger: Logger,
        logInfoId: (adviserInfoId: String?) -> Unit,
    ): Pair<String, Boolean>? {
        // The continuation is resumed synchronously inside this block, so the blocking ID lookup
        // runs on the caller's thread. Any failure not mapped below is rethrown to the caller
        // through resumeWith.
        return suspendCoroutine { continuation ->
            val result = runCatching {
                logger.d { "Starting getAdvertisingInfoTask" }
                val advertisingInfoId = AdvertisingIdClient.getAdvertisingIdInfo(context)
                logInfoId(advertisingInfoId?.id)
                advertisingInfoId.id.orEmpty() to advertisingInfoId.isLimitAdTrackingEnabled
            }.onFailure {
                // A DeadObjectException is not logged as an error, but it is still mapped to a
                // default value below.
                if (it is DeadObjectException) return@onFailure
                logger.e(it) { it.message.orEmpty() }
            }.recoverCatching {
                // IOException and repairable errors yield null. A dead binder or missing Play
                // services yields an empty ID with tracking limited, e.g. "" to true.
                when (it) {
                    is IOException,
                    is GooglePlayServicesRepairableException -> null
                    is DeadObjectException,
                    is GooglePlayServicesNotAvailableException -> "" to true
                    else -> throw it
                }
            }
            continuation.resumeWith(result)
        }
    }

    override fun handleLocationBroadcast(intent: Intent): List<Location> {
        // extractResult gives null when the intent carries no location result, and that null
        // becomes an empty list.
        val result = LocationResult.extractResult(intent)
        return result?.locations ?: emptyList()
    }

    override fun serviceAvailability(context: Context, logger: Logger) {
        // Only the not-available case is caught and logged; any other exception from the check
        // propagates.
        try {
            GoogleApiAvailability.getInstance().verifyGooglePlayServicesIsAvailable(
                context,
                GOOGLE_PLAY_SERVICES_VERSION
            )
        } catch (e: GooglePlayServicesNotAvailableException) {
            logger.w("Google play services unavailable", e)
        }
    }

    override fun subscribeLocationUpdates(updateIntervalMS: Long, fastestUpdateIntervalMS: Long) {
        val locationRequest = LocationRequest.create()
            .setInterval(updateIntervalMS)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setFastestInterval(fastestUpdateIntervalMS)
        // Updates go to the PendingIntent rather than a callback, so they are read later through
        // handleLocationBroadcast.
        locationProvider.requestLocationUpdates(
            locationRequest,
            LocationReceiver.getLocationPendingIntent(appContext)
        )
    }

    override fun unsubscribeLocationUpdates() {
        // Removal targets the PendingIntent from LocationReceiver, so it matches the subscription
        // only if that call returns an equal PendingIntent.
        locationProvider.removeLocationUpdates(
            LocationReceiver.getLocationPendingIntent(appContext)
        )
    }
}
