/*
 * Chooses how device location is gathered for one collection pass, based on the location
 * permissions, the device's location setting and the check settings. When the permissions pass and
 * location is on, it either times a synchronous GPS wait or starts a fresh location poll.
 * Otherwise it reports an empty result together with a reason.
 */
package app.session

import android.Manifest
import app.dto.MetricType
import app.location.LocationProvider
import datacollection.CollectionSupport
import tech.solnovia.sdk.blwoharemnnhlolkcakxxbc
import tech.solnovia.sdk.cwzlqzyhokofhglngnnidbvc

private suspend fun cwzlqzyhokofhglngnnidbvc.collectDeviceData(serviceSettings: blwoharemnnhlolkcakxxbc) {
    val service = menlyncfbjruidsmaxraaedpetw
    val pollInterval = serviceSettings.mvqmcjzbhjnkbmrdwpplbymzaai()
    val metrics = serviceSettings.yqzsjtonfqbxqpqfqovdhi
    val timeout = CollectionSupport.collectionTimeout(serviceSettings.snkdzhmkopdlahurtmtzyjmusyq())
    val checkSettings = serviceSettings.qdtipdwgdqhdvkrhxsklwucxt()

    if (service.locationProvider.hasPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
    ) {
        val dataSource = service.dataSource as LocationProvider
        if (LocationProvider.isLocationEnabled(service.context)) {
            // The synchronous path is taken only when the setting allows it and the location
            // source has not yet been released.
            if (checkSettings.synchronousGpsEnabled && dataSource.released.get().not()) {
                // measure synchronous gps collection while the location source is still active
                metrics.measure(MetricType.GPS_COLLECTION_TIME, TimedWaitCoroutine(service, timeout, null))
                return
            }
            // forget stray callbacks if any to get a fresh
            // location within the timeout
            dataSource.clearCallback()
            service.collectLocation(pollInterval, timeout)
            return
        }
    }

    // Reached when the permission check fails or location is off; passes no data, the flag true
    // and a single reason string.
    service.collector.collectData(
        emptySet(),
        null,
        null,
        null,
        null,
        true,
        listOf("User disallowed to collect such type of device data"),
    )
}
