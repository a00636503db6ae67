package com.calbeza.gen6.util

/**
 * Errors reported through ErrorTracker.
 */
enum class ErrorCode {
    AppConfigApiRequestError,
    GeocodeEmpty,
}
