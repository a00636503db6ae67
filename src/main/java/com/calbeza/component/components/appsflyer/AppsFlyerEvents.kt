package com.calbeza.component.components.appsflyer

/**
 * The AppsFlyer events the component logs.
 */
enum class AppsFlyerEvents {
    FIRST_DEPOSIT_COMPLETED,
    COMPLETE_REGISTRATION,
}
