package com.calbeza.appsflyermodule

import com.appsflyer.AFInAppEventType

/**
 * The in-app events the login flows report to AppsFlyer, each under the name AppsFlyer receives.
 */
enum class AnalyticsEvent(val eventName: String) {
    Login(AFInAppEventType.LOGIN),
    PasscodeActivated("PasscodeActivated"),
    BiometricLoginSetup("BiometricLoginSetup")
}
