package com.calbeza.appsflyermodule

import com.appsflyer.AppsFlyerLib
import com.calbeza.sportsbook.App

/**
 * Sends in-app events to AppsFlyer. Before the application context exists nothing is sent.
 */
object AppsFlyerManager {

    fun logEvent(event: AnalyticsEvent) {
        val context = App.appContext ?: return
        AppsFlyerLib.getInstance().logEvent(context, event.eventName, null)
    }
}
