package l8

import com.calbeza.logging.LogLevel

/**
 * The network logger: entries at the minimum network level or more serious go to the network
 * through the logger factory, and every entry also to the console when asked.
 */
class NetworkLogger(private val loggerFactory: n8.LoggerFactory) : LoggerInterface {
    private var logAlsoToConsole = false
    private var minNetworkLogLevel = LogLevel.WARN

    fun setLogAlsoToConsole(logAlsoToConsole: Boolean) {
        this.logAlsoToConsole = logAlsoToConsole
    }

    fun setMinNetworkLogLevel(logLevel: LogLevel) {
        minNetworkLogLevel = logLevel
    }

    override fun log(logLevel: LogLevel, tag: String, exception: Throwable?, additionalParams: Map<String, String>?) {
        val message = buildString {
            exception?.let { append(it.stackTraceToString()) }
            additionalParams?.forEach { (key, value) -> append('\n').append(key).append('=').append(value) }
        }
        write(logLevel, tag, message)
    }

    fun logRaw(logLevel: LogLevel, rawLogData: RawLogData) {
        write(logLevel, RAW_TAG, rawLogData.toString())
    }

    private fun write(logLevel: LogLevel, tag: String, message: String) {
        if (logAlsoToConsole) {
            val priority = when (logLevel) {
                LogLevel.FATAL -> android.util.Log.ASSERT
                LogLevel.WARN -> android.util.Log.WARN
                LogLevel.DEBUG -> android.util.Log.DEBUG
            }
            android.util.Log.println(priority, tag, message)
        }
        // Levels run from the most serious, so a lower ordinal is more serious.
        if (logLevel.ordinal <= minNetworkLogLevel.ordinal) {
            loggerFactory.send(logLevel, tag, message)
        }
    }

    private companion object {
        const val RAW_TAG = "RawLogData"
    }
}
