/*
 * Lifecycle of the geocoding check that decides whether the location provider may start.
 */
package com.calbeza.sportsbook.locale.mainmodule

internal enum class GeocodingStatus {
    Pending,
    Passed,
    Failed
}
