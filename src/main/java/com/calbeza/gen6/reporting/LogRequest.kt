/*
 * Holds one log entry as read-only values: the message, its level and error type, meta data as a
 * single text, an optional stack trace and group, and the build, device, locale, location, login
 * and time details recorded with it.
 */
package com.calbeza.gen6.reporting

data class LogRequest(
    val message: String,
    val level: LogLevel,
    val metaData: String,
    val errorType: String,
    val stackTrace: Array<StackTraceElement>?,
    val group: LogGroup?,
    val buildVersion: String,
    val countryCode: String,
    val countryId: String,
    val deviceModel: String,
    val domain: String,
    val filename: String,
    val functionname: String,
    val languageId: String,
    val linenumber: String,
    val locale: String,
    val loggedIn: Boolean,
    val os: String,
    val platformId: String,
    val stateCode: String,
    val timestamp: String,
    val version: String,
    val devicelocale: String,
    val devicelanguage: String
) {

}
