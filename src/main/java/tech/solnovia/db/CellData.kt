/*
 * Converts Android CellInfo readings into CellItem transfer objects, and defines CellData, a
 * stored cell observation that can be turned back into a CellItem for a given app id. Live
 * readings go through toCellItem on a CellInfo, which picks fields by radio type and by API level
 * using getValue and getSourceString. Stored rows go the other way through the CellData.toCellItem
 * overload. Equality and hashing count two records as the same when their timestamp and lastSeen
 * fall in the same five-minute window and every other field matches, while ordering uses the exact
 * times.
 */
package tech.solnovia.db

import android.annotation.SuppressLint
import android.os.Build
import android.os.SystemClock
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import java.util.concurrent.TimeUnit
import strings.StringDecoder
import tech.solnovia.dto.CellItem

/**
 * One cell observation, holding the same fields as CellItem. The record's timestamp and id are
 * inherited rather than declared here, so they are set outside the constructor.
 */
public class CellData(
    public val lac: Int,
    public val cid: Int,
    public val signalStrength: Int,
    public val cellType: String,
    public val lastSeen: Long,
    public val elapsedRealtimeMillis: Long,
    public val uptimeMillis: Long,
    public val mcc: String? = null,
    public val mnc: String? = null,
    public val rfcn: Int = 0,
    public val psc: Int = 0,
) : Record(), Comparable<CellData> {

    /**
     * Orders by the exact record timestamp, and uses lastSeen only when the timestamps are equal.
     * It does not bucket times the way equals does, so two equal records can still compare as
     * non-zero.
     */
    override fun compareTo(other: CellData): Int {
        return timestamp.compareTo(other.timestamp)
            .takeIf { it != 0 }
            ?: lastSeen.compareTo(other.lastSeen)
    }

    /**
     * Hashes the same fields equals checks, with both times reduced to their five-minute step, so
     * records that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = timestamp.getTimeStep().hashCode()
        result = 31 * result + lastSeen.getTimeStep().hashCode()
        result = 31 * result + lac
        result = 31 * result + cid
        result = 31 * result + signalStrength
        result = 31 * result + cellType.hashCode()
        result = 31 * result + elapsedRealtimeMillis.hashCode()
        result = 31 * result + uptimeMillis.hashCode()
        result = 31 * result + (mcc?.hashCode() ?: 0)
        result = 31 * result + (mnc?.hashCode() ?: 0)
        result = 31 * result + rfcn
        result = 31 * result + psc
        return result
    }

    /**
     * Times are compared by step, not by exact value. For example, lastSeen values of 600000 and
     * 899999 both give step 2 and so match, but 900000 gives step 3 and does not. All other fields
     * must match exactly.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CellData) return false

        if (timestamp.getTimeStep() != other.timestamp.getTimeStep()) return false
        if (lastSeen.getTimeStep() != other.lastSeen.getTimeStep()) return false
        if (lac != other.lac) return false
        if (cid != other.cid) return false
        if (signalStrength != other.signalStrength) return false
        if (cellType != other.cellType) return false
        if (elapsedRealtimeMillis != other.elapsedRealtimeMillis) return false
        if (uptimeMillis != other.uptimeMillis) return false
        if (mcc != other.mcc) return false
        if (mnc != other.mnc) return false
        if (rfcn != other.rfcn) return false
        return psc == other.psc
    }

    public companion object {
        private val CELL_TYPE_GSM: String = StringDecoder.decode(6159225831850261398L)
        private val CELL_TYPE_CDMA: String = StringDecoder.decode(6159225814670392214L)
        private val CELL_TYPE_LTE: String = StringDecoder.decode(6159225793195555734L)
        private val CELL_TYPE_WCDMA: String = StringDecoder.decode(6159225776015686550L)

        /**
         * Five minutes is 300000 ms. This is the bucket width that getTimeStep uses, through
         * integer division.
         */
        private val CELL_TIMESTAMP_STEP = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES)
        private fun Long.getTimeStep() = this / CELL_TIMESTAMP_STEP

        /**
         * NewApi is suppressed because the API-level checks happen inside getValue, where lint
         * cannot see them. CellInfo.timeStamp is in nanoseconds, so dividing by one million gives
         * milliseconds. For example, 12345678901 ns becomes 12345 ms. Both clocks are read once,
         * so all fields of the item share one moment.
         */
        @SuppressLint("NewApi")
        internal fun CellInfo.toCellItem(): CellItem? {
            val timestamp = (timeStamp / 1_000_000.0).toLong()
            val elapsedRealtimeMillis = SystemClock.elapsedRealtime()
            val uptimeMillis = SystemClock.uptimeMillis()
            return when {
                // On API 28 and above, GSM mcc and mnc are read as strings. Below that, they are
                // read as ints and passed through getSourceString. arfcn and bsic need API 24 and
                // fall back to 0. The bsic value goes into the psc field.
                this is CellInfoGsm -> {
                    CellItem(
                        appId = StringDecoder.decode(6159226046598626198L),
                        cellType = StringDecoder.decode(6159226042303658902L),
                        lac = cellIdentity.lac,
                        cid = cellIdentity.cid,
                        signalStrength = cellSignalStrength.dbm,
                        lastSeen = timestamp,
                        mcc = getValue(
                            minSdk = 28,
                            action = { cellIdentity.mccString },
                            fallback = { cellIdentity.mcc.getSourceString() },
                        ),
                        mnc = getValue(
                            minSdk = 28,
                            action = { cellIdentity.mncString },
                            fallback = { cellIdentity.mnc.getSourceString() },
                        ),
                        rfcn = getValue(
                            minSdk = 24,
                            action = { cellIdentity.arfcn },
                            fallback = { 0 },
                        ),
                        psc = getValue(
                            minSdk = 24,
                            action = { cellIdentity.bsic },
                            fallback = { 0 },
                        ),
                        elapsedRealtimeMillis = elapsedRealtimeMillis,
                        uptimeMillis = uptimeMillis,
                    )
                }

                // CDMA maps networkId to lac and basestationId to cid. It has no mcc, mnc, rfcn or
                // psc, so fixed null and zero values are used.
                this is CellInfoCdma -> {
                    CellItem(
                        appId = StringDecoder.decode(6159226025123789718L),
                        cellType = StringDecoder.decode(6159226020828822422L),
                        lac = cellIdentity.networkId,
                        cid = cellIdentity.basestationId,
                        signalStrength = cellSignalStrength.dbm,
                        lastSeen = timestamp,
                        mcc = null,
                        mnc = null,
                        rfcn = 0,
                        psc = 0,
                        elapsedRealtimeMillis = elapsedRealtimeMillis,
                        uptimeMillis = uptimeMillis,
                    )
                }

                // LTE stores tac as lac, ci as cid, earfcn as rfcn (API 24 and above, else 0) and
                // pci as psc. pci is read on every API level.
                this is CellInfoLte -> {
                    CellItem(
                        appId = StringDecoder.decode(6159225999353985942L),
                        cellType = StringDecoder.decode(6159225995059018646L),
                        lac = cellIdentity.tac,
                        cid = cellIdentity.ci,
                        signalStrength = cellSignalStrength.dbm,
                        lastSeen = timestamp,
                        mcc = getValue(
                            minSdk = 28,
                            action = { cellIdentity.mccString },
                            fallback = { cellIdentity.mcc.getSourceString() },
                        ),
                        mnc = getValue(
                            minSdk = 28,
                            action = { cellIdentity.mncString },
                            fallback = { cellIdentity.mnc.getSourceString() },
                        ),
                        rfcn = getValue(
                            minSdk = 24,
                            action = { cellIdentity.earfcn },
                            fallback = { 0 },
                        ),
                        psc = cellIdentity.pci,
                        elapsedRealtimeMillis = elapsedRealtimeMillis,
                        uptimeMillis = uptimeMillis,
                    )
                }

                // WCDMA follows the GSM pattern, but uses uarfcn for rfcn and its own psc.
                this is CellInfoWcdma -> {
                    CellItem(
                        appId = StringDecoder.decode(6159225977879149462L),
                        cellType = StringDecoder.decode(6159225973584182166L),
                        lac = cellIdentity.lac,
                        cid = cellIdentity.cid,
                        signalStrength = cellSignalStrength.dbm,
                        lastSeen = timestamp,
                        mcc = getValue(
                            minSdk = 28,
                            action = { cellIdentity.mccString },
                            fallback = { cellIdentity.mcc.getSourceString() },
                        ),
                        mnc = getValue(
                            minSdk = 28,
                            action = { cellIdentity.mncString },
                            fallback = { cellIdentity.mnc.getSourceString() },
                        ),
                        rfcn = getValue(
                            minSdk = 24,
                            action = { cellIdentity.uarfcn },
                            fallback = { 0 },
                        ),
                        psc = cellIdentity.psc,
                        elapsedRealtimeMillis = elapsedRealtimeMillis,
                        uptimeMillis = uptimeMillis,
                    )
                }

                else -> null
            }
        }

        /**
         * Runs action when the device API level is at least minSdk, and fallback otherwise. For
         * example, with minSdk 28 on API 27, the fallback runs. Both lambdas take the receiver, so
         * they can read its members directly.
         */
        private inline fun <reified T, R> T.getValue(
            minSdk: Int,
            action: (T.() -> R),
            fallback: (T.() -> R),
        ): R {
            return if (Build.VERSION.SDK_INT >= minSdk) action() else fallback()
        }

        /**
         * Android reports an unavailable int field as Int.MAX_VALUE, which becomes null here. Any
         * other value becomes its decimal text, so 310 becomes "310".
         */
        private fun Int.getSourceString(): String? {
            return if (this == Int.MAX_VALUE) null else toString()
        }

        /**
         * Copies every stored field into a CellItem under the given app id. Unlike the CellInfo
         * conversion, it also carries over the record's timestamp and id.
         */
        internal fun CellData.toCellItem(aaid: String): CellItem {
            return CellItem(
                appId = aaid,
                cellType = cellType,
                lac = lac,
                cid = cid,
                signalStrength = signalStrength,
                lastSeen = lastSeen,
                mcc = mcc,
                mnc = mnc,
                rfcn = rfcn,
                psc = psc,
                timestamp = timestamp,
                id = id,
                elapsedRealtimeMillis = elapsedRealtimeMillis,
                uptimeMillis = uptimeMillis,
            )
        }
    }
}
