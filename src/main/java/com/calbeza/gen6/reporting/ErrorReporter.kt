package com.calbeza.gen6.reporting

import android.util.Log

/**
 * Reports errors to the log and keeps them in the ErrorBuffer.
 */
class ErrorReporter private constructor() {

    fun report(error: Throwable) {
        Log.e(TAG, error.message ?: error.toString(), error)
        ErrorBuffer.add(error.toString())
    }

    companion object {
        private const val TAG = "ErrorReporter"
        private val INSTANCE = ErrorReporter()

        @JvmStatic
        fun getInstance(): ErrorReporter = INSTANCE

        fun reportError(message: String, data: String = "") {
            val entry = if (data.isEmpty()) message else "$message - $data"
            Log.e(TAG, entry)
            ErrorBuffer.add(entry)
        }
    }
}
