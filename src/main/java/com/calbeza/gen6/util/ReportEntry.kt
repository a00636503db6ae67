package com.calbeza.gen6.util

/**
 * One logged message in an OTS report: when it was logged, its level and its text.
 */
data class ReportEntry(
    val timestamp: String,
    val level: String,
    val message: String
)
