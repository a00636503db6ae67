/*
 * Bridges analytics calls from web content into the native loggers. JSON parameter strings are
 * decoded with Gson and converted recursively into a Bundle, then handed to AppEventLogger's
 * logEvent. postMessage takes a single JSON envelope that names a command, and it acts only when
 * the remote config model is Google's.
 */
package com.calbeza.gen6.reporting

import android.os.Bundle
import android.webkit.JavascriptInterface
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.MessagePoster
import com.google.gson.Gson
import app.config.RemoteConfigKey
import app.config.RemoteConfigManager

class WebAnalyticsInterface: MessagePoster {
    companion object {
        const val INTERFACE_NAME = "AnalyticsWebInterface"
    }

    private fun logMessage(message: String) {
    }

    private fun addValueToBundle(bundle: Bundle, key: String, value: Any?) {
        // Works recursively with toBundle and toBundleList. For {"a":"x","b":[{"c":1.5},"s"]}, the
        // bundle gets a="x" and b as a one-item list holding a Bundle with c=1.5; the non-map "s"
        // is dropped.
        when (value) {
            is String -> bundle.putString(key, value)
            is Int -> bundle.putInt(key, value)
            is Double -> bundle.putDouble(key, value)
            is ArrayList<*> -> bundle.putParcelableArrayList(key, value.toBundleList())
            is Map<*, *> -> bundle.putBundle(key, value.toBundle())
            else -> LogUtils.log("AppEventLogger - Invalid value type for param $key")
        }
    }

    private fun Map<*, *>.toBundle(): Bundle = Bundle().apply {
        for ((key, value) in this@toBundle) {
            if (key is String) addValueToBundle(this@apply, key, value)
        }
    }

    private fun ArrayList<*>.toBundleList(): ArrayList<Bundle> {
        return mapNotNull { (it as? Map<*, *>)?.toBundle() }.let { ArrayList(it) }
    }

    private fun bundleFromJson(json: String): Bundle? =
        try {
            val typeToken = MapParamsTypeToken().type
            val data = Gson().fromJson<Map<*, *>>(json, typeToken)
            // A null decode result, as from empty input, fails the !! and goes to the catch, so
            // callers get null and logEvent sends nothing.
            data!!.toBundle()
        } catch (exception: Exception) {
            AppState.logger.error("AppEventLogger - Failed to decode bundleFromJson", mapOf("Error: " to exception.message.toString()))
            null
        }

    @JavascriptInterface
    fun logEvent(name: String, jsonParams: String) {
        this.bundleFromJson(jsonParams)?.let { AppEventLogger.instance.logEvent(name, it) }
    }

    override fun postMessage(message: String) {
        // A missing config value counts as 1L; any model other than Google's id stops here.
        if (RemoteConfigManager.instance.getValue(RemoteConfigKey.ANALYTICS_AND_TRACKING_MODEL, Long::class) ?: 1L != LogDestination.GOOGLE.id) {
            AppState.logger.info("AppEventLogger - stopped postMessage as logging is not set to Google")
            return
        }
        try {
            val typeToken = MapMessageTypeToken().type
            val data: Map<*, *> = Gson().fromJson(message, typeToken)
            val command = data["command"] as? String ?: return
            val name = data["name"] as? String ?: return
            if (command == "setUserProperty") {
                val value = data["value"] as? String ?: return
                setUserProperty(name, value)
            } else if (command == "logEvent") {
                // parameters must itself be a JSON string, e.g.
                // {"command":"logEvent","name":"tap","parameters":"{\"id\":\"x\"}"}. A nested
                // object or an absent value fails the String cast and is reported by the catch
                // below; unknown commands are ignored.
                val parameters = data["parameters"]
                logEvent(name, parameters as String)
            }
        } catch (exception: Exception) {
            AppState.logger.error("AppEventLogger - Failed to decode postMessage", mapOf("Error: " to exception.message.toString()))
        }
    }

    @JavascriptInterface
    fun setUserProperty(name: String, value: String?) {
        // Does nothing until AppEventLogger.analytics is set, and skips the remote config routing.
        AppEventLogger.instance.analytics?.setUserProperty(name, value)
    }
}
