/*
 * Declares a logging contract with one call per level (verbose, info, warn, error, fatal), each
 * taking a message plus optional meta data, error type, stack trace and group, and a log call that
 * takes all of these explicitly. The short overloads wrap a single detail text in a one-entry map,
 * and debug routes to verbose. Readers return the logged messages, errors, requests or one group's
 * messages. The level can be set directly or parsed from text first.
 */
package com.calbeza.gen6.reporting

interface Logger {

    fun getErrorMessages(): List<String>

    fun getRequests(): List<LogRequest>

    fun getMessages(): List<String>

    fun getMessagesByGroup(group: LogGroup): List<String>

    fun setLogLevel(logLevel: LogLevel)

    /**
     * Only verbose, error and fatal accept a throwable; info and warn do not.
     */
    fun verbose(
        message: String,
        metaData: Map<String, String> = emptyMap(),
        errorType: String = "Default",
        stackTrace: Array<StackTraceElement>? = null,
        group: LogGroup? = null,
        throwable: Throwable? = null
    )

    fun info(
        message: String,
        metaData: Map<String, String> = emptyMap(),
        errorType: String = "Default",
        stackTrace: Array<StackTraceElement>? = null,
        group: LogGroup? = null
    )

    /**
     * The details as one text, e.g. "url: $url"; it is kept as the map's single value.
     */
    fun info(message: String, details: String) = info(message, mapOf("" to details))

    /**
     * There is no debug level: debug entries are logged as verbose.
     */
    fun debug(message: String, metaData: Map<String, String> = emptyMap()) = verbose(message, metaData)

    fun warn(
        message: String,
        metaData: Map<String, String> = emptyMap(),
        errorType: String = "Default",
        stackTrace: Array<StackTraceElement>? = null,
        group: LogGroup? = null
    )

    fun error(
        message: String,
        metaData: Map<String, String> = emptyMap(),
        errorType: String = "Default",
        stackTrace: Array<StackTraceElement>? = null,
        group: LogGroup? = null,
        throwable: Throwable? = null
    )

    /**
     * Wraps the details as the only value of a one-entry map, in the same way as the info
     * overload.
     */
    fun error(message: String, details: String) = error(message, mapOf("" to details))

    fun fatal(
        message: String,
        metaData: Map<String, String> = emptyMap(),
        errorType: String = "Default",
        stackTrace: Array<StackTraceElement>? = null,
        group: LogGroup? = null,
        throwable: Throwable? = null
    )

    /**
     * The result is nullable, so callers must handle text that yields no level.
     */
    fun parseLevel(logLevelString: String): LogLevel?

    fun log(
        message: String,
        level: LogLevel,
        metaData: Map<String, String>,
        errorType: String,
        stack: Array<StackTraceElement>?,
        group: LogGroup?,
        throwable: Throwable?
    )

}
