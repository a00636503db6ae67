/*
 * Singleton EventLogger that queues analytics events and posts them as one JSON array to the
 * analytics API's log endpoint. Each logEvent call turns the event's Bundle into a string map and
 * appends it, plus a device-context map, to pendingLogs under that list's lock, then calls
 * sendLogs. sendLogs snapshots the queue and posts it only when no request is in flight, because
 * the sending flag allows a single outstanding request. On success the sent prefix is removed from
 * the queue, and entries added in the meantime wait for the next logEvent call. On error every
 * entry stays queued and is resent with the next call.
 */
package com.calbeza.gen6.reporting

import android.os.Build
import android.os.Bundle
import android.util.Log
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.util.LogEntry
import com.google.firebase.installations.FirebaseInstallations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.SupervisorJob
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class AnalyticsApiAppEventLogger private constructor() : EventLogger {

    private val mutex = Mutex()

    private val job = SupervisorJob()

    private val scope = CoroutineScope(Dispatchers.IO + job)

    override fun logEvent(eventName: String, parameters: Bundle?) {
        if(!enabled) return

        // apply works on the caller's own Bundle when one is given, so that Bundle gains the key,
        // and any existing content_type is overwritten.
        val merged = (parameters ?: Bundle()).apply{
            putString("content_type", eventName)
        }

        val map = mutableMapOf<String, String>()
        for (key in merged.keySet()) {
            // Every value is stringified, so a null value is sent as "null".
            map[key] = merged.get(key).toString()
        }

        // The event and its context map go in as two adjacent entries under the same lock, so a
        // snapshot never holds one without the other.
        synchronized(pendingLogs) {
            pendingLogs.add(map)
            addDeviceContext()
        }
        sendLogs()
    }

    private val osName = "Android ${Build.VERSION.RELEASE ?: Build.VERSION.CODENAME} " +
            "SDK ${Build.VERSION.SDK_INT}"
    private val deviceModel = "${Build.MANUFACTURER} - ${Build.MODEL}"
    private var enabled = true
    /**
     * True while a POST is outstanding; it is read and written only under the pendingLogs lock.
     */
    private var sending = false
    /**
     * Stays empty until the installation id arrives, so earlier events carry an empty session_id.
     */
    private var sessionId = ""

    /**
     * Its result is sent as country_id; with no provider the field is "".
     */
    var userIdProvider: (() -> String)? = null

    private val pendingLogs = mutableListOf<Map<String, String>>()

    private val httpClient by lazy { HttpClient() }

    init {
        fetchInstallationId()
    }

    /**
     * Runs asynchronously from the constructor; on failure it only logs, and sessionId stays
     * empty.
     */
    private fun fetchInstallationId() {
        FirebaseInstallations.getInstance().id
            .addOnSuccessListener { id ->
                sessionId = id
            }
            .addOnFailureListener{
                exception: Exception ->
                AppState.logger.info("AnalyticsApiEventLogger - Failed to get Firebase Installation ID", mapOf(
                    "error: " to exception.message.toString()
                ))
            }
    }

    /**
     * Called only while pendingLogs is locked by logEvent.
     */
    private fun addDeviceContext(){
        pendingLogs.add(
            mapOf(
                "session_id" to sessionId,
                "target" to "user",
                "os" to osName,
                "devicemodel" to deviceModel,
                "country_id" to (userIdProvider?.invoke() ?: ""),
                "language" to Locale.getDefault().language,
                "platformid" to AppState.metrics.platformId,
                "timestamp" to formatTimestamp()
            )
        )
    }

    private fun formatTimestamp(): String {
        // A new formatter is created on each call, giving UTC time to the millisecond with a
        // literal Z suffix.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date())
    }



    private fun sendLogs() {
        val logsToSend = synchronized(pendingLogs) {
            val snapshot = pendingLogs.toList() // snapshot of pending logs
            Log.i("AnalyticsApiEventLogger", "sendLogs (${snapshot.size} logs)")

            // These returns leave sendLogs itself, not just the synchronized block, so nothing is
            // posted.
            if (snapshot.isEmpty()) return
            if (sending) return

            // The flag is set under the same lock as the check, so two concurrent callers cannot
            // both start a request.
            sending = true
            snapshot
        }

        // Each map is serialised by LogEntry.toJson and the results are joined into an array, for
        // example two logs become "[{...},{...}]".
        val jsonBody = logsToSend.map { log ->
            LogEntry.toJson(log)
        }.joinToString(separator = ",", prefix = "[", postfix = "]")

        val method = HttpClient.RequestOptions()

        method.contentType = HttpClient.ContentType.TEXT_PLAIN
        method.method = HttpClient.Method.POST
        method.body = jsonBody
        method.isBackgroundRequest = true

        val endpoint = "${AppState.apiBaseUrl}/analyticsapi/log"

        httpClient.request(endpoint,method)
        httpClient.onSuccess { data: ByteArray ->
            scope.launch {
                mutex.withLock {
                    synchronized(pendingLogs) {
                        // New entries are only appended, so the first logsToSend.size entries are
                        // exactly the ones sent; a queue of 6 after a snapshot of 4 keeps the 2
                        // newest.
                        pendingLogs.subList(0, logsToSend.size).clear()
                        sending = false
                    }
                }
            }
            AppState.logger.info("AnalyticsApiEventLogger - Logs sent successfully", mapOf(
                "Response: " to jsonBody
            ))
        }
        // Only the flag is cleared; the entries stay queued for the next send.
        httpClient.onError { error: String ->
            synchronized(pendingLogs) {
                sending = false
            }
        }
    }

    companion object {
        @Volatile
        private var instance: AnalyticsApiAppEventLogger? = null

        fun getInstance(): AnalyticsApiAppEventLogger {
            // Double-checked locking on the @Volatile field, so at most one instance is created
            // across threads.
            return instance ?: synchronized(this) {
                instance ?: AnalyticsApiAppEventLogger().also { instance = it }
            }
        }
    }

}
