package l8

import com.calbeza.logging.LogLevel

/**
 * The host's logger, that the component logs through.
 */
interface LoggerInterface {
    fun log(logLevel: LogLevel, tag: String, exception: Throwable?, additionalParams: Map<String, String>?)
}
