package com.calbeza.geolocationmodule

/**
 * Receives what a LocationProvider finds.
 */
interface LocationListener {
    fun onLocationResult(locationResult: LocationResult)

    /** The location request was refused by the system (a SecurityException). */
    fun notifyLocationError()

    /** The location providers were switched off. */
    fun notifyLocationPaused()

    /** No fix could be had. */
    fun notifyLocationFailed()
}
