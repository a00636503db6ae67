package com.calbeza.gen6.reporting

/**
 * Groups of log entries that are kept together, e.g. for the startup report.
 */
enum class LogGroup {
    STARTUP_ENTRY,
    GEOLOCATION_ENTRY,
    XPOINT_ENTRY
}
