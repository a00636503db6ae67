package com.calbeza.geoservicesmodule

/**
 * Hears the geo services session: its start and stop, the counter steps it passes, and the
 * verdicts it reaches about the device and its location.
 */
interface GeoServicesListener {
    fun startGeoServices()
    fun stopGeoServices()
    fun reportCounterStep(counterID: Int)
    fun onReset()
    fun onDeviceTampered()
    fun onGeoServicesUnavailable(errorCode: Int, errorReason: String?)
    fun onBoundaryBreached()
    fun onRestricted()
}
