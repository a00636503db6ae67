package logging

import co.touchlab.kermit.Logger

// The long level names the SDK code calls, on the kermit logger every Loggable holds.

fun Logger.verbose(message: String, throwable: Throwable? = null) = v(message, throwable)

fun Logger.debug(message: String, throwable: Throwable? = null) = d(message, throwable)

fun Logger.info(message: String, throwable: Throwable? = null) = i(message, throwable)

fun Logger.warn(message: String, throwable: Throwable? = null) = w(message, throwable)

fun Logger.error(message: String, throwable: Throwable? = null) = e(message, throwable)

fun Logger.debug(throwable: Throwable? = null, message: () -> String) = d(throwable, message = message)

fun Logger.warn(throwable: Throwable? = null, message: () -> String) = w(throwable, message = message)

/**
 * The SDK code's name for kermit's severity.
 */
typealias LogLevel = co.touchlab.kermit.Severity

/**
 * Logs with the arguments in the order the SDK code passes them (message before throwable).
 */
fun Logger.log(severity: LogLevel, tag: String, message: String, throwable: Throwable?) =
    log(severity, tag, throwable, message)
