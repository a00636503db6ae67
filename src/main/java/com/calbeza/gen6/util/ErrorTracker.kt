package com.calbeza.gen6.util

import com.calbeza.gen6.reporting.ErrorReporter

/**
 * Reports errors by code, or by category with a message, to the error reporter.
 */
object ErrorTracker {
    fun reportError(code: ErrorCode) {
        ErrorReporter.reportError(code.name)
    }

    fun reportWithMessage(category: TrackingCategory, message: String) {
        ErrorReporter.reportError(category.name, message)
    }
}
