/*
 * Lets callers log an event whose parameters arrive as a flat JSON object, turning that object
 * into a Bundle before the normal routing in logEvent.
 */
package com.calbeza.gen6.reporting

import android.os.Bundle
import com.calbeza.gen6.data.AppState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun AppEventLogger.logJsonEvent(event: String, paramsJson: String) {
    try {
        val typeToken = object : TypeToken<Map<String, Any?>>() {}.type
        val data = Gson().fromJson<Map<*, *>>(paramsJson, typeToken)
        val bundle = Bundle()
        for ((key, value) in data) {
            // Gson decodes untyped JSON numbers as Double, so {"n":3} is stored with putDouble as
            // 3.0; booleans, nulls, arrays and objects are logged and left out, but the event is
            // still sent.
            when (value) {
                is String -> bundle.putString(key as String, value)
                is Int -> bundle.putInt(key as String, value)
                is Double -> bundle.putDouble(key as String, value)
                else -> AppState.logger.error("AppEventLogger - Invalid value type for param", mapOf("key: " to key.toString(), "param: " to paramsJson))
            }
        }
        logEvent(event, bundle)
    }
    catch (exception: Exception) {
        AppState.logger.error("AppEventLogger - Failed to decode paramsJson in log", mapOf("Error: " to (exception.message ?: "")))
    }
}
