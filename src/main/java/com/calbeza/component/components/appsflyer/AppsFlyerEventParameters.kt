package com.calbeza.component.components.appsflyer

/**
 * Parameters of the AppsFlyer events, sent under their lower-case names.
 */
enum class AppsFlyerEventParameters {
    REVENUE,
    CURRENCY;

    val parameterName: String get() = name.lowercase()
}
