package com.calbeza.gen6.util

import android.os.Looper
import android.util.StringBuilderPrinter

/**
 * What the main thread has queued, for crash reports.
 */
object ActivityLog {
    /**
     * The main looper's state and pending messages, one per line.
     */
    fun mainThreadActivities(): String {
        val text = StringBuilder()
        Looper.getMainLooper().dump(StringBuilderPrinter(text), "")
        return text.toString()
    }
}
