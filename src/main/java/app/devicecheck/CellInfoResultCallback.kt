package app.devicecheck

import android.telephony.CellInfo
import android.telephony.TelephonyManager
import coroutines.ContinuationHolder
import kotlin.coroutines.resume

/** Resumes [continuation] with the reported cell information. */
class CellInfoResultCallback(
    val continuation: ContinuationHolder<List<CellInfo?>>,
) : TelephonyManager.CellInfoCallback() {
    /**
     * The list goes through as received, including any null entries in it.
     */
    override fun onCellInfo(cellInfo: MutableList<CellInfo?>) {
        continuation.resume(cellInfo)
    }
}
