package com.calbeza.gen6.util

/**
 * Categories of the tracked reports that carry a JSON message.
 */
enum class TrackingCategory {
    FailedGPS,
}
