/*
 * Gathers the cell towers seen by the device, after checking that a telephony manager is present
 * and location permissions are granted. Cached cell info is read first, and on API 29 and up a
 * fresh update is requested and appended. Entries without a timestamp or without usable
 * identifiers are dropped, and the rest are mapped to records. Records for the same cell are
 * merged, and their sectors are combined.
 */
package app.devicecheck

import android.Manifest
import android.os.Build
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import app.background.TelephonyRequester
import app.cell.util.CellMappers
import app.dto.CellItem
import app.dto.PermissionStatus
import app.session.LoggerHolder
import app.session.PermissionChecker
import app.strings.EncodedStrings
import app.strings.StringTable
import kotlin.coroutines.suspendCoroutine
import logging.LogLevel

class CellInfoLoader(
    private val telephonyManager: TelephonyManager?,
    private val permissions: PermissionChecker
) {
    /**
     * Returns either the cell set with a null status, or null with DENIED.
     */
    suspend fun loadCells(): Pair<Set<CellItem>?, PermissionStatus?> {
        val tm = telephonyManager
        val required = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        // A missing manager is reported as DENIED, the same as a missing permission; both
        // permissions must be held.
        if (tm == null || !permissions.hasPermissions(*required)) {
            return null to PermissionStatus.DENIED
        }
        logDebug { StringTable.get(-5758673905276L, encodedStrings = EncodedStrings.encodedStrings) }

        val list = mutableListOf<CellInfo>()
        tm.allCellInfo?.let { list += it }
        if (Build.VERSION.SDK_INT >= 29) {
            // If the update request fails, the error is swallowed and the cached list is kept;
            // overlap with the cached entries is merged below.
            runCatching {
                val res = suspendCoroutine<List<CellInfo>?> { cont ->
                    TelephonyRequester.requestCells(tm, CellInfoResultCallback(cont))
                }
                res?.let { list += it }
            }
        }
        logDebug { "${StringTable.get(-5878932989564L, encodedStrings = EncodedStrings.encodedStrings)}${list.size}${StringTable.get(-5956242400892L, encodedStrings = EncodedStrings.encodedStrings)}" }

        val result = list
            .filter {
                // API 30 and up read timestampMillis; older versions read timeStamp. A zero value
                // drops the entry.
                val time = if (Build.VERSION.SDK_INT >= 30) it.timestampMillis else it.timeStamp
                time > 0
            }
            .mapNotNull { info ->
                runCatching { CellMappers.cellInfoMapper.toCellRecord(info) }.getOrNull()
            }
            .filter {
                // && binds tighter than ||, so a record is kept if it has both mcc and mnc, or if
                // neither cid nor lac equals Int.MAX_VALUE.
                !it.mcc.isNullOrEmpty() && !it.mnc.isNullOrEmpty() || it.cid != Int.MAX_VALUE && it.lac != Int.MAX_VALUE
            }
            // Merge duplicate cells, combining their distinct sectors
            .groupBy {
                // For the cell type matched here, mcc and mnc are left out of the key, so two such
                // records with equal lac and cid merge even when their operators differ.
                if (it.cellType == StringTable.get(-574648379004L, encodedStrings = EncodedStrings.encodedStrings)) listOf(it.cellType, it.lac, it.cid)
                else listOf(it.cellType, it.lac, it.cid, it.mcc, it.mnc)
            }
            .mapValues { (_, entries) ->
                val sectors = entries.flatMap { it.sectors }
                    .distinctBy { it.id }
                    .sortedWith(SectorComparator())
                    .toSet()
                // The first record's fields are kept, and its sectors are replaced by the union,
                // deduplicated by id in comparator order.
                entries.first().copy(sectors = sectors)
            }
            .values
            .toSet()
        logDebug { "${StringTable.get(-5990602139260L, encodedStrings = EncodedStrings.encodedStrings)}${result.size}${StringTable.get(-6067911550588L, encodedStrings = EncodedStrings.encodedStrings)}" }
        return result to null
    }

    /**
     * The message lambda runs only when Debug is enabled.
     */
    private inline fun logDebug(message: () -> String) {
        val logger = loggerHolder.logger
        if (logger.config.minLevel <= LogLevel.Debug) {
            logger.log(LogLevel.Debug, logger.tag, message(), null)
        }
    }

    companion object {
        /**
         * All instances share one logger holder.
         */
        private val loggerHolder = LoggerHolder()
    }
}
