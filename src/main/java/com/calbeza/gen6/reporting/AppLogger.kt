package com.calbeza.gen6.reporting

import android.os.Build
import android.util.Log
import com.calbeza.gen6.data.AppState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's Logger: writes each entry to logcat, keeps it in memory for reports, and keeps entries
 * of a group in the LogStore. Entries below the log level are dropped; ERROR and FATAL also go to
 * the ErrorBuffer.
 */
class AppLogger(private var logLevel: LogLevel = LogLevel.INFO) : Logger {

    private val requests = ArrayList<LogRequest>()

    override fun getErrorMessages(): List<String> = synchronized(requests) {
        requests.filter { it.level >= LogLevel.ERROR }.map { format(it) }
    }

    override fun getRequests(): List<LogRequest> = synchronized(requests) { requests.toList() }

    override fun getMessages(): List<String> = synchronized(requests) { requests.map { format(it) } }

    override fun getMessagesByGroup(group: LogGroup): List<String> = synchronized(requests) {
        requests.filter { it.group == group }.map { format(it) }
    }

    override fun setLogLevel(logLevel: LogLevel) {
        this.logLevel = logLevel
    }

    override fun verbose(message: String, metaData: Map<String, String>, errorType: String, stackTrace: Array<StackTraceElement>?, group: LogGroup?, throwable: Throwable?) =
        log(message, LogLevel.VERBOSE, metaData, errorType, stackTrace, group, throwable)

    override fun info(message: String, metaData: Map<String, String>, errorType: String, stackTrace: Array<StackTraceElement>?, group: LogGroup?) =
        log(message, LogLevel.INFO, metaData, errorType, stackTrace, group, null)

    override fun warn(message: String, metaData: Map<String, String>, errorType: String, stackTrace: Array<StackTraceElement>?, group: LogGroup?) =
        log(message, LogLevel.WARN, metaData, errorType, stackTrace, group, null)

    override fun error(message: String, metaData: Map<String, String>, errorType: String, stackTrace: Array<StackTraceElement>?, group: LogGroup?, throwable: Throwable?) =
        log(message, LogLevel.ERROR, metaData, errorType, stackTrace, group, throwable)

    override fun fatal(message: String, metaData: Map<String, String>, errorType: String, stackTrace: Array<StackTraceElement>?, group: LogGroup?, throwable: Throwable?) =
        log(message, LogLevel.FATAL, metaData, errorType, stackTrace, group, throwable)

    /**
     * Matches a level by name, ignoring case: "warn" gives WARN, anything else null.
     */
    override fun parseLevel(logLevelString: String): LogLevel? =
        LogLevel.values().firstOrNull { it.name.equals(logLevelString.trim(), ignoreCase = true) }

    override fun log(message: String, level: LogLevel, metaData: Map<String, String>, errorType: String, stack: Array<StackTraceElement>?, group: LogGroup?, throwable: Throwable?) {
        if (level < logLevel) return

        // Keys carry their own separator ("Thread: "), so each pair is key followed by value.
        val details = metaData.entries.joinToString(", ") { it.key + it.value }
        val trace = stack ?: throwable?.stackTrace
        val request = createRequest(message, level, details, errorType, trace, group)
        synchronized(requests) { requests.add(request) }

        val line = format(request)
        when (level) {
            LogLevel.VERBOSE -> Log.v(TAG, line, throwable)
            LogLevel.INFO -> Log.i(TAG, line, throwable)
            LogLevel.WARN -> Log.w(TAG, line, throwable)
            LogLevel.ERROR, LogLevel.FATAL -> {
                Log.e(TAG, line, throwable)
                ErrorBuffer.add(line)
            }
        }
        group?.let { LogStore.log(it, line) }
    }

    private fun format(request: LogRequest): String =
        if (request.metaData.isEmpty()) "${request.level} ${request.message}"
        else "${request.level} ${request.message} - ${request.metaData}"

    private fun createRequest(message: String, level: LogLevel, details: String, errorType: String, trace: Array<StackTraceElement>?, group: LogGroup?): LogRequest {
        val metrics = AppState.metrics
        val origin = trace?.firstOrNull()
        val deviceLocale = Locale.getDefault()
        return LogRequest(
            message = message,
            level = level,
            metaData = details,
            errorType = errorType,
            stackTrace = trace,
            group = group,
            buildVersion = AppState.reportingInfo?.versionCode ?: "",
            countryCode = metrics.countryCode,
            countryId = metrics.countryId,
            deviceModel = Build.MODEL ?: "",
            domain = metrics.host,
            filename = origin?.fileName ?: "",
            functionname = origin?.methodName ?: "",
            languageId = metrics.languageId,
            linenumber = origin?.lineNumber?.toString() ?: "",
            locale = metrics.locale,
            loggedIn = metrics.isLoggedIn,
            os = "Android ${Build.VERSION.RELEASE}",
            platformId = metrics.platformId,
            stateCode = metrics.countryStateId,
            timestamp = SimpleDateFormat(TIMESTAMP_PATTERN, Locale.US).format(Date()),
            version = AppState.reportingInfo?.versionName ?: "",
            devicelocale = deviceLocale.toString(),
            devicelanguage = deviceLocale.language
        )
    }

    companion object {
        private const val TAG = "Gen6"
        private const val TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    }
}
