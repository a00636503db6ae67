package com.calbeza.appsflyermodule

import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult
import com.calbeza.sportsbook.App

/**
 * Starts AppsFlyer and hands each deep-link attribution to the callback: whether a link was
 * found, and the link's value (the affiliate code), if any.
 */
object AttributionManager {
    fun start(application: App, onAttribution: (Boolean, String?) -> Unit) {
        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.subscribeForDeepLink { result ->
            onAttribution(result.status == DeepLinkResult.Status.FOUND, result.deepLink?.deepLinkValue)
        }
        appsFlyer.start(application)
    }
}
