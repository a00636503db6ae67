/*
 * Log targets, each carrying a numeric id: 1, 2, or 3 for BOTH.
 */
package com.calbeza.gen6.reporting

enum class LogDestination(val id: Long){
    GOOGLE(1L),
    ANALYTIC(2L),
    BOTH(3L)
}
