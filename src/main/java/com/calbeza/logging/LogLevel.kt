package com.calbeza.logging

/**
 * How serious a log entry is, most serious first.
 */
enum class LogLevel {
    FATAL,
    WARN,
    DEBUG,
}
