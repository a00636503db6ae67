/*
 * Receiver for the download-complete broadcast, holding a DownloadManager, a download id and a
 * webview.
 */
package com.calbeza.cardstack

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.calbeza.gen6.ui.BaseWebView

internal class DownloadCompleteReceiver(
    private val downloadManager: DownloadManager,
    private val downloadId: Long,
    private val webview: BaseWebView
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Unregistering here means each registration handles at most one broadcast.
        context.unregisterReceiver(this)
    }
}
