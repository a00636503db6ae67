/*
 * Reports a failed API call: logs the IOException message through the client's logger, then passes
 * ERROR_NETWORK with null data to whichever of the two callbacks is non-null.
 */
package app.background

import java.io.IOException

class ApiErrorRunnable(
    @JvmField val apiClient: ApiClient,
    @JvmField val exception: IOException,
    @JvmField val resultCallback: ApiClient.ResultCallback?,
    @JvmField val errorCallback: ApiClient.ErrorCallback?
) : Runnable {
    override fun run() {
        apiClient.logger.log("Error calling API | e = ${exception.localizedMessage}", null, null)
        val errorStatus = AppLogs.ResultStatus.ERROR_NETWORK
        resultCallback?.onResult(errorStatus, null)
        errorCallback?.onError(errorStatus, null)
    }
}
