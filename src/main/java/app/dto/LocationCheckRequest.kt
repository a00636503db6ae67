package app.dto

import kotlinx.serialization.Serializable

@Serializable
data class LocationCheckRequest(
    val checkContext: CheckContext,
    val gpsItems: Set<GpsItem>,
    val wifiItems: Set<WifiItem>,
    val cellsItems: Set<CellsItem>,
    val deviceInfoItem: DeviceItem,
    val dataCollectionErrors: List<Int>,
    val appsHash: String? = null,
    val appsCount: Int? = null,
)
