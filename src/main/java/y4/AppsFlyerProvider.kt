package y4

import com.calbeza.component.components.appsflyer.AppsFlyerEvents

/**
 * The host's AppsFlyer tracking.
 */
interface AppsFlyerProvider {
    fun logEvent(event: AppsFlyerEvents) = logEvent(event, emptyMap())

    fun logEvent(event: AppsFlyerEvents, parameters: Map<String, Any>)
}
