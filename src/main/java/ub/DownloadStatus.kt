package ub

import android.os.Bundle
import com.calbeza.orchestrator.services.ServiceMessageType

/**
 * Where a download's outcome goes: the answer message type with the feed's payload.
 */
interface DownloadStatus {
    fun success(type: ServiceMessageType, payload: Bundle?)

    fun failure(type: ServiceMessageType) = failure(type, null)

    fun failure(type: ServiceMessageType, payload: Bundle?)
}
