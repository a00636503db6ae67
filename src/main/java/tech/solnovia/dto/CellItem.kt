/*
 * Holds one cell-tower reading, keyed by adId, as a serializable Item record.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable
import tech.solnovia.getCurrentTimestamp

/**
 * Defaults apply on each construction and when decoded input omits the field: timestamp calls
 * getCurrentTimestamp(), while localId, mcc and mnc become null.
 */
@Serializable
data class CellItem(
    override val adId: String,
    val lac: Int,
    val cid: Int,
    val signalStrength: Int,
    val cellType: String,
    val lastSeen: Long,
    val elapsedRealtimeMillis: Long,
    val uptimeMillis: Long,
    val mcc: String? = null,
    val mnc: String? = null,
    val rfcn: Int,
    val psc: Int,
    override val timestamp: Long = getCurrentTimestamp(),
    override val localId: Long? = null,
) : Item
