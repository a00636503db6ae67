package com.calbeza.gen6.reporting

/**
 * Values the app sets once at start for its reports.
 */
object ReportingConstants {
    /**
     * The version the app reports under; empty until the app sets it.
     */
    var appVersion: String = ""

    /**
     * Reports an error message to the error reporter.
     */
    fun logError(message: String) {
        ErrorReporter.reportError(message)
    }
}
