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
     * The web views' user agent, once the first one is attached; empty until then.
     */
    var userAgent: String = ""
        private set

    fun updateUserAgent(userAgent: String) {
        this.userAgent = userAgent
    }

    /**
     * Reports an error message to the error reporter.
     */
    fun logError(message: String) {
        ErrorReporter.reportError(message)
    }
}
