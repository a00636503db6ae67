package com.calbeza.gen6.util

/**
 * Told each time the server sends its time (Utilities.updateTime), with the time as sent.
 */
interface ErrorRows {
    fun onTimeUpdate(time: String)
}
