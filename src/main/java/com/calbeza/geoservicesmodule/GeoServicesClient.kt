package com.calbeza.geoservicesmodule

/**
 * A running geo services session; stopping it ends the checks it makes.
 */
interface GeoServicesClient {
    fun stop()
}
