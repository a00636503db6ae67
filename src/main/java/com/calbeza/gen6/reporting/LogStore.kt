package com.calbeza.gen6.reporting

/**
 * Log entries kept in memory per group, oldest first.
 */
object LogStore {
    val entries: MutableMap<LogGroup, MutableList<String>> = mutableMapOf()

    fun log(group: LogGroup, message: String) {
        synchronized(entries) {
            entries.getOrPut(group) { mutableListOf() }.add(message)
        }
        LogUtils.log("[$group] $message")
    }
}
