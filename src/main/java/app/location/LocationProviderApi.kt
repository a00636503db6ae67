package app.location

/**
 * The device location as the device-data collectors read it.
 */
interface LocationProviderApi {
    /**
     * The last known location as a list of at most one; empty when there is none.
     */
    suspend fun fetchLastLocation(): List<*>

    fun hasLocationPermission(): Boolean
}
