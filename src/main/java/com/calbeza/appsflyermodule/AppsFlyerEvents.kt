package com.calbeza.appsflyermodule

import com.appsflyer.AFInAppEventType

/**
 * The in-app events the app reports to AppsFlyer.
 */
object AppsFlyerEvents {
    enum class Type(val eventName: String) {
        Login(AFInAppEventType.LOGIN)
    }
}
