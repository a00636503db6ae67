package com.calbeza.gen6.util

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.reporting.AppEventLogger
import com.calbeza.gen6.reporting.logJsonEvent

/**
 * Records app events whose parameters are given as a JSON object, e.g. {"CountryID": "1"}.
 */
object Analytics {
    /**
     * Writes the event to the app log only.
     */
    fun log(key: AnalyticsKey, paramsJson: String = "{}") {
        AppState.logger.info(key.key, paramsJson)
    }

    /**
     * Sends the event to the analytics destinations AppEventLogger is set up for.
     */
    fun logEvent(key: AnalyticsKey, paramsJson: String = "{}") {
        AppEventLogger.instance.logJsonEvent(key.key, paramsJson)
    }
}
