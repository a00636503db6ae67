package tech.solnovia.data

import android.annotation.SuppressLint
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.CellInfoCallback

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal object CellUtilsApi29 {
    /**
     * Callers must check location permission first, as CellInfoCapturer does.
     */
    @SuppressLint("MissingPermission")
    suspend fun getCellInfo(
        telephonyManager: TelephonyManager,
    ): List<CellInfo> {
        return suspendCoroutine { continuation: Continuation<List<CellInfo>> ->
            telephonyManager.requestCellInfoUpdate(
                // Runs the callback directly on the delivering thread
                { it.run() },
                object : CellInfoCallback() {
                    override fun onCellInfo(cellInfo: MutableList<CellInfo>) {
                        // Resuming a continuation twice throws, so this relies on one onCellInfo
                        // or onError call per request.
                        continuation.resume(cellInfo)
                    }

                    // No fresh measures then: the caller goes on with the cached ones.
                    override fun onError(errorCode: Int, detail: Throwable?) {
                        continuation.resume(emptyList())
                    }
                },
            )
        }
    }
}
