/*
 * Serializable location-check request bundling GPS, Wi-Fi, cell and device readings with
 * collection errors. The apps hash and count may be omitted.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
internal data class LocationCheckRequest(
    val checkContext: CheckContext,
    val gpsItems: Set<GpsItem>,
    val wifiItems: Set<WiFiItem>,
    val cellsItems: Set<CellItem>,
    val deviceInfoItem: DeviceItem,
    val dataCollectionErrors: List<String>,
    val appsHash: String? = null,
    val appsCount: Int? = null,
)
