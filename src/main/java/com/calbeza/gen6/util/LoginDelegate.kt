package com.calbeza.gen6.util

import com.calbeza.gen6.reporting.AppEventLogger
import com.calbeza.gen6.reporting.logJsonEvent

/**
 * Sends an analytics event whose parameters are given as a JSON object.
 */
object LoginDelegate {
    fun track(category: AnalyticsCategory, paramsJson: String) {
        AppEventLogger.instance.logJsonEvent(category.eventName, paramsJson)
    }
}
