package com.calbeza.appsflyermodule

/**
 * Reports in-app events to AppsFlyer; does nothing until AttributionManager has started it.
 */
object AppsFlyerManager {
    fun logEvent(type: AppsFlyerEvents.Type) {
        val application = AttributionManager.application ?: return
        com.appsflyer.AppsFlyerLib.getInstance().logEvent(application, type.eventName, emptyMap())
    }
}
