package app.dto

import kotlinx.serialization.Serializable

@Serializable
data class GpsItem(
    val adId: String,
    val latitudeE6: Int,
    val longitudeE6: Int,
    val accuracy: Float? = null,
    val provider: String = "",
    val bearing: Float? = null,
    val altitude: Double? = null,
    val altitudeAccuracy: Float? = null,
    val speed: Float? = null,
    val speedAccuracy: Float? = null,
    override val timestamp: Long,
    val localId: Long? = null,
    val collectionType: String = "",
    val source: Int? = null,
    val course: Float? = null,
    val courseAccuracy: Float? = null,
    val level: Int? = null,
    val precise: Boolean? = null,
) : TimedItem
