/*
 * Serializable record of one cell observation: codes, clock readings, optional base-station
 * coordinates and sectors; timestamp defaults to construction-time wall-clock millis, satisfying
 * TimedItem.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
data class CellItem(
    val adId: String,
    val lac: Int,
    val cid: Int,
    val cellType: String,
    val mcc: String? = null,
    val mnc: String? = null,
    val elapsedRealtimeMillis: Long,
    val uptimeMillis: Long,
    override val timestamp: Long = System.currentTimeMillis(),
    val localId: Long? = null,
    val bsLatitude: Int?=0,
    val bsLongitude: Int?=0,
    val sectors: Set<BaseStationSector> = emptySet()
) : TimedItem
