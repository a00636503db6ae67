/*
 * Wraps the fused location client, the system location switch, the permission check and the
 * advertising ID lookup behind suspend and boolean calls. The fused client is created on first
 * use, and fetchLastLocation turns its task into a list of zero or one location. clearCallback
 * runs the callback held in callbackHolder, then empties the holder and sets released, so the
 * stored callback runs once per stored value.
 */
package app.location

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.DeadObjectException
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import app.files.SchedulerHolder
import app.session.SwitchFunction1
import app.session.SyncFailureMarkerB
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import co.touchlab.kermit.Logger
import logging.LogLevel
import logging.log

class LocationProvider(val appContext: Context) : LocationProviderApi {

    /**
     * Lazy, so building a provider makes no call to the location API until a location is first
     * requested.
     */
    val fusedClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(appContext)
    }

    val released = AtomicBoolean(false)
    val callbackHolder = SchedulerHolder<(() -> Unit)?>(null)
    var securityException: SecurityException? = null

    /**
     * Every outcome resumes normally: a non-null location gives a one-element list, while a null
     * location, a task failure or a SecurityException thrown while starting the task all give an
     * empty list.
     */
    override suspend fun fetchLastLocation(): List<*> =
        suspendCancellableCoroutine { cont ->
            try {
                fusedClient.lastLocation
                    .addOnSuccessListener { location -> cont.resume(listOfNotNull(location)) }
                    .addOnFailureListener { cont.resume(emptyList<Nothing>()) }
            } catch (e: SecurityException) {
                cont.resume(emptyList<Nothing>())
            }
        }

    /**
     * Reads before clearing, so a second call finds null and runs nothing unless a new callback
     * was stored in between.
     */
    fun clearCallback() {
        val callback = callbackHolder.ref.get()
        callback?.invoke()
        callbackHolder.ref.set(null)
        released.set(true)
    }

    // True when all of the location permissions are granted.
    override fun hasLocationPermission(): Boolean {
        // Both permissions must be granted, so a user who grants only approximate location gets
        // false.
        val perms = arrayOf(
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
        )
        return perms.all { perm ->
            ContextCompat.checkSelfPermission(appContext, perm) ==
                PackageManager.PERMISSION_GRANTED
        }
    }

    companion object {
        @JvmField
        val syncFailureMarker = SyncFailureMarkerB()

        fun isLocationEnabled(context: Context): Boolean {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Needs the master switch and the GPS provider, so a device with only network location
            // on returns false.
            return LocationManagerCompat.isLocationEnabled(lm) &&
                lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

        suspend fun fetchAdvertisingId(
            context: Context,
            logger: Logger,
            callback: SwitchFunction1,
        ): Pair<String, Boolean>? {
            // returns (advertising id, limit-ad-tracking flag)
            val result = runCatching {
                if (logger.config.minSeverity <= LogLevel.Debug) {
                    logger.log(LogLevel.Debug, logger.tag, "Starting getAdvertisingInfoTask", null)
                }
                // The callback receives the raw id, which may be null, before "unknown_id" is put
                // in its place.
                val advertisingInfo: AdvertisingIdClient.Info =
                    AdvertisingIdClient.getAdvertisingIdInfo(context).also { callback(it?.id) }
                (advertisingInfo.id ?: "unknown_id") to advertisingInfo.isLimitAdTrackingEnabled
            }

            val ex = result.exceptionOrNull()
            // A DeadObjectException is not logged but is still mapped to a result below.
            if (ex != null && ex !is DeadObjectException && logger.config.minSeverity <= LogLevel.Error) {
                logger.log(LogLevel.Error, logger.tag, ex.message.orEmpty(), ex)
            }

            // Success gives the pair, IOException or a repairable Play services error gives null,
            // a dead binder or missing Play services gives ("", true), and any other exception is
            // rethrown after it is logged.
            return when (ex) {
                null -> result.getOrNull()
                is IOException,
                is GooglePlayServicesRepairableException -> null
                is DeadObjectException,
                is GooglePlayServicesNotAvailableException -> "" to true
                else -> throw ex
            }
        }
    }
}
