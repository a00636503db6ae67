package com.calbeza.geolocationmodule

/**
 * A source of device locations that reports to a LocationListener once started.
 */
interface LocationProvider {
    fun start()
}
