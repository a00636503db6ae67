/*
 * Forwards a loaded bitmap to the graphics cache on success; on any other status it logs an error
 * and passes null instead.
 */
package app.background

import logging.error

import android.graphics.Bitmap

class ImageLoadCallback(@JvmField val callback: GraphicsCache) : ApiClient.ErrorCallback {
    override fun onResult(status: AppLogs.ResultStatus, graphic: Bitmap?) {
        if (status == AppLogs.ResultStatus.SUCCESS) {
            callback.invoke(graphic)
        } else {
            AppLogs.logger.error("Error loading image: $status")
            callback.invoke(null)
        }
    }
}
