package app.dto

import kotlinx.serialization.Serializable

/**
 * One sector seen on a cell's base station; all four fields are required when decoding.
 */
@Serializable
data class BaseStationSector(
    val rfcn: Int,
    val sectorId: Int,
    val signalStrength: Int,
    val lastSeen: Long,
)
