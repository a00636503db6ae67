package com.calbeza.gen6.util

import org.json.JSONObject

/**
 * A log entry is a flat map of fields; on the wire it is one JSON object.
 */
object LogEntry {
    fun toJson(entry: Map<String, String>): String = JSONObject(entry).toString()
}
