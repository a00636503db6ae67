package com.calbeza.geolocationmodule

/**
 * Told of GeolocationManager's outcomes. Every callback does nothing unless the delegate overrides
 * it, so each one implements only what it shows.
 */
interface LocationDelegate {
    /** Location permission was granted (coarse, plus fine where it is required). */
    fun onPermissionGranted() {}

    /** No location can be had: location is off or both permissions were refused. */
    fun onDataRefresh() {}

    /** Coarse location was granted without the precise location that is required. */
    fun onStartLoading() {}

    /** The country the user is in may not use the app. */
    fun onLocationRestricted() {}

    /** The network country could not be read. */
    fun onCountryUnavailable() {}

    fun onDomainChanged() {}

    fun onDomainResolved() {}

    /** The state code, such as "NJ", of the latest location. */
    fun updateState(state: String) {}

    fun onRefresh() {}
}
