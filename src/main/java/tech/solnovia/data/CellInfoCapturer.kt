package tech.solnovia.data

import logging.Loggable

import android.annotation.SuppressLint
import android.os.Build
import android.os.SystemClock
import android.telephony.CellInfo
import android.telephony.TelephonyManager

import a6.t_2

import tech.solnovia.db.CellData
import tech.solnovia.dto.CellItem
import tech.solnovia.sdk.PermissionChecker


internal class CellInfoCapturer(
    private val telephonyManager: TelephonyManager?,
    private val permissionChecker: PermissionChecker,
) {

    /**
     * Permission is checked at the top of the method before any telephony call.
     */
    @SuppressLint("MissingPermission")
    suspend fun getCellItems(): Set<CellItem>? {
        // null, not an empty set, signals that cell data could not be read at all.
        if (telephonyManager == null || !permissionChecker.hasLocationPermissions) {
            return null
        }
        logger.d { t_2.e(6159224745223535510L) }
        val oldCellMeasures: List<CellInfo>? = telephonyManager.allCellInfo
        // requestCellInfoUpdate needs API 29, so older devices get only the cached allCellInfo.
        val newCellMeasures: List<CellInfo>? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            emptyList()
        } else {
            // Suspends until the modem reports fresh measures.
            CellUtilsApi29.getCellInfo(telephonyManager = telephonyManager)
        }
        // Freshly requested measures go first, followed by the cached ones
        val cellMeasures = when {
            oldCellMeasures == null -> newCellMeasures ?: emptyList()
            newCellMeasures != null -> newCellMeasures + oldCellMeasures
            else -> oldCellMeasures
        }
        logger.d { "${t_2.e(6159224624964451222L)}${cellMeasures.size}${t_2.e(6159224547655039894L)}" }

        val realCellMeasures = cellMeasures
            .filter { it.timeStamp > 0 }
        val cellItems = realCellMeasures
            .mapNotNull { runCatching { CellData.toCellItem(it) }.getOrElse { null } }
            .toSet()

        logger.d { "${t_2.e(6159224513295301526L)}${cellItems.size}${t_2.e(6159224435985890198L)}" }
        val timestamps = cellItems.map { it.lastSeen }
        // On an empty set these fall back to 0 and Long.MAX_VALUE; they are only logged.
        val lastTimestamp = timestamps.maxOrNull() ?: 0
        val firstTimestamp = timestamps.minOrNull() ?: Long.MAX_VALUE
        logger.d { "${t_2.e(6159224362971446166L)}$firstTimestamp${t_2.e(6159224259892231062L)}$lastTimestamp'" }
        logger.d { "${t_2.e(6159224242712361878L)}${SystemClock.uptimeMillis()}${t_2.e(6159224178287852438L)}${SystemClock.elapsedRealtime()}" }
        return cellItems
    }

    companion object : Loggable()
}
