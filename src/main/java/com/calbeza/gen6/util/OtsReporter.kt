package com.calbeza.gen6.util

import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.UserAgent
import com.calbeza.mainmodule.NetworkConnectivityMonitor
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds the OTS (on-the-spot) report, the app's state and the messages logged so far, and writes
 * it to the app's logger as one JSON entry, so it travels with the log.
 */
object OtsReporter {

    fun report() {
        val json = Gson().toJson(generateReport())
        AppState.logger.info("OTS report", json)
    }

    private fun generateReport(): OtsReportPayload {
        val metrics = AppState.metrics
        val entries = AppState.logger.getRequests().map {
            ReportEntry(it.timestamp, it.level.name, if (it.metaData.isEmpty()) it.message else "${it.message} - ${it.metaData}")
        }
        return OtsReportPayload(
            useragent = UserAgent.mainUserAgent(),
            dateTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date()),
            networkState = if (NetworkConnectivityMonitor.isConnected) "connected" else "disconnected",
            username = metrics.userName,
            uqid = CookieStore.instance.deviceId ?: "",
            version = AppState.reportingInfo?.versionName ?: "",
            authStatus = metrics.isLoggedIn,
            entries = entries
        )
    }
}
