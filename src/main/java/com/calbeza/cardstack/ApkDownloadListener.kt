/*
 * Intercepts WebView download starts: anything not typed as an Android package archive goes to
 * pdfListener unchanged, while APKs are queued with the system DownloadManager into the public
 * Downloads folder. After each enqueue a new DownloadCompleteReceiver is registered for the
 * completion broadcast, carrying the manager, the returned download id and the webview.
 */
package com.calbeza.cardstack

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.DownloadListener
import android.webkit.URLUtil
import com.calbeza.gen6.ui.BaseWebView
import androidx.core.content.ContextCompat

internal class ApkDownloadListener(
    val context: Context,
    val webview: BaseWebView,
    val pdfListener: DownloadListener
) : DownloadListener {

    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        // Exact string comparison, so a null or differently cased mimetype also takes the
        // forwarding path.
        if (mimetype != "application/vnd.android.package-archive") {
            pdfListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)
            return
        }

        val request = DownloadManager.Request(Uri.parse(url)).apply {
            // The saved file name is guessed from the url, the Content-Disposition header and the
            // MIME type together.
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype))
            setMimeType(mimetype)
            setAllowedOverRoaming(true)
            setAllowedOverMetered(true)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        }

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = downloadManager.enqueue(request)

        // The check is strictly greater than TIRAMISU, so API 33 itself takes the plain
        // registerReceiver branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(
                context,
                DownloadCompleteReceiver(downloadManager, downloadId, webview),
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                ContextCompat.RECEIVER_EXPORTED
            )
        } else {
            context.registerReceiver(
                DownloadCompleteReceiver(downloadManager, downloadId, webview),
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
        }
    }
}
