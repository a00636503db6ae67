package com.calbeza.geolocationmodule

import android.content.Context
import android.location.Location
import android.os.Looper
import com.calbeza.gen6.data.AppState
import com.calbeza.sportsbook.ActivityCallbacks
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * Location through Play services' fused provider. Updates stop while the app is in the background
 * and start again when it returns.
 */
class FusedLocationProvider(
    private val context: Context,
    private val listener: LocationListener,
) : LocationProvider, ActivityCallbacks {

    private val client by lazy { LocationServices.getFusedLocationProviderClient(context) }
    private var started = false

    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: com.google.android.gms.location.LocationResult) {
            result.lastLocation?.let { deliver(it) }
        }
    }

    override fun start() {
        started = true
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL_MS).build()
        try {
            client.requestLocationUpdates(request, callback, Looper.getMainLooper())
                .addOnFailureListener { listener.notifyLocationFailed() }
        } catch (e: SecurityException) {
            listener.notifyLocationError()
        }
    }

    /**
     * The geocoder blocks, so the lookup runs off the main thread and the result is posted back.
     */
    private fun deliver(location: Location) {
        Thread {
            val result = LocationResult.from(context, location)
            AppState.dispatcher.post { listener.onLocationResult(result) }
        }.start()
    }

    override fun onHostPaused() {
        if (started) client.removeLocationUpdates(callback)
    }

    override fun onHostResumed() {
        if (started) start()
    }

    companion object {
        private const val UPDATE_INTERVAL_MS = 60_000L
    }
}
