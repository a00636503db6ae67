package com.calbeza.appsflyermodule

import com.appsflyer.AppsFlyerLib

/**
 * Sends in-app events to AppsFlyer; nothing is sent until AttributionManager has started it.
 */
object AppsFlyerManager {

    fun logEvent(event: AnalyticsEvent) {
        val application = AttributionManager.application ?: return
        AppsFlyerLib.getInstance().logEvent(application, event.eventName, emptyMap())
    }
}
