package com.calbeza.gen6.reporting

/**
 * Ordered from least to most severe.
 */
enum class LogLevel {
    VERBOSE,
    INFO,
    WARN,
    ERROR,
    FATAL
}
