/*
 * Routes app analytics events through one shared logger to Firebase Analytics, to
 * AppState.analyticsLogger, or to both. Each logEvent call reads the tracking model from remote
 * config and chooses the destination from it, so a config change applies from the next call
 * onward. Firebase delivery needs the analytics field to be set first; until then, events bound
 * for Firebase and screen views are dropped without notice. attachWebInterface lets page
 * JavaScript in a ScrollControlWebView send its events through this same routing.
 */
package com.calbeza.gen6.reporting

import android.os.Bundle
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.ScrollControlWebView
import com.google.firebase.analytics.FirebaseAnalytics
import app.config.RemoteConfigKey
import app.config.RemoteConfigManager

class AppEventLogger private constructor() {
    private val letterPattern = "[a-zA-Z]"
    private val namePattern = "[a-zA-Z_]"
    /**
     * Firebase client set from outside; while it is null, the Firebase-bound calls in this class
     * return without logging.
     */
    var analytics: FirebaseAnalytics? = null

    companion object {
        /**
         * Created eagerly when the companion is initialized; instance and default both return this
         * same object, and default is exposed to Java as getDefault().
         */
        private val INSTANCE = AppEventLogger()

        val instance: AppEventLogger
            get() = INSTANCE

        val default: AppEventLogger
        @JvmName("getDefault")
        get() {
            return INSTANCE
        }
    }

    /**
     * Sends to AppState.analyticsLogger whether or not the Firebase client is set.
     */
    private fun logToAnalytic(event: String, parameters: Bundle?) {
        AppState.analyticsLogger.logEvent(event, parameters)
    }

    private fun logToGoogle(event: String, parameters: Bundle?) {
        // Reads the field once into a local, so the null check and the call use the same client.
        val analytics = this.analytics ?: return
        analytics.logEvent(event, parameters)
    }

    private fun validateEventName(eventName: String) {
        if (eventName.isEmpty() || eventName.length > 40)
            AppState.logger.error("AppEventLogger - Invalid app event name length", mapOf("eventName: " to eventName))

        eventName.firstOrNull()?.toString()?.let { firstChar ->
            if (!letterPattern.toRegex().matches(firstChar)) {
                AppState.logger.error("AppEventLogger - Invalid first character in event name", mapOf("eventName: " to eventName))
            }
        }

        if (!namePattern.toRegex().matches(eventName)) {
            AppState.logger.error("AppEventLogger - Invalid characters in event name", mapOf("eventName: " to eventName))
        }
    }

    private fun validateParameters(eventName: String, parameters: Bundle?) {
        parameters?.let {
            it.keySet().forEach { key ->
                if (key.isEmpty() || key.length > 40) {
                    AppState.logger.error("AppEventLogger - Invalid app parameter name length for event", mapOf("eventName: " to eventName, "key: " to key))
                }
                key.firstOrNull()?.toString()?.let { firstChar ->
                    if (!letterPattern.toRegex().matches(firstChar)) {
                        AppState.logger.error("AppEventLogger - Invalid first character in app parameter name for event", mapOf("eventName: " to eventName, "key: " to key))
                    }
                }
                if (!namePattern.toRegex().matches(key)) {
                    AppState.logger.error("AppEventLogger - Invalid characters in app parameter name for event", mapOf("eventName: " to eventName, "key: " to key))
                }
                val value = it.getString(key)
                if (value.toString().length > 100) {
                    AppState.logger.error("AppEventLogger - String value too long for event", mapOf("eventName: " to eventName, "key: " to key, "value: " to value.toString()))
                }
            }
        }
    }

    fun attachWebInterface(webView: ScrollControlWebView) {
        // Registers a new WebAnalyticsInterface under the name AnalyticsWebInterface, so page
        // scripts can call its @JavascriptInterface methods as window.AnalyticsWebInterface.
        webView.addJavascriptInterface(WebAnalyticsInterface(), WebAnalyticsInterface.INTERFACE_NAME)
    }

    fun logEvent(event: String, parameters: Bundle?) {
        // A missing config value falls back to 1L; the value is read on every call rather than
        // cached.
        val modelValue = RemoteConfigManager.instance.getValue(RemoteConfigKey.ANALYTICS_AND_TRACKING_MODEL, Long::class) ?: 1L

        // Example: a model equal to BOTH's id sends the same bundle to Firebase and then to
        // AppState.analyticsLogger; an id matching none of the three goes to Firebase only.
        when (modelValue) {
            LogDestination.GOOGLE.id -> logToGoogle(event, parameters)
            LogDestination.ANALYTIC.id -> logToAnalytic(event, parameters)
            LogDestination.BOTH.id -> {
                logToGoogle(event, parameters)
                logToAnalytic(event, parameters)
            }
            else -> logToGoogle(event, parameters)
        }
    }

    fun logScreenView(screenName: String) {
        // Screen views always go to Firebase alone, whatever the remote config model is, and are
        // dropped while analytics is null.
        val analytics = this.analytics ?: return
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

}
