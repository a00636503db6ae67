package com.calbeza.brazemodule

import android.app.Activity
import android.content.Context
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.models.outgoing.BrazeProperties
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeEvent
import org.json.JSONException
import org.json.JSONObject

/**
 * The Braze SDK for the app: its sessions follow the activities, the FCM token is handed to it, and
 * the pages log custom events through the "braze" message handler. In-app messages show through
 * BrazeInAppMessageManager, which AppDelegate registers while it is resumed.
 */
object BrazeModule {
    private var context: Context? = null

    fun initialize(activity: Activity) {
        val application = activity.application
        context = application
        // Sessions only: AppDelegate registers the in-app message manager in onResume and onPause.
        application.registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener(true, false))
        BrazeInAppMessageManager.getInstance().ensureSubscribedToInAppMessageEvents(application)
    }

    /**
     * Does nothing before initialize.
     */
    fun registerPushToken(token: String) {
        context?.let { Braze.getInstance(it).registeredPushToken = token }
    }

    /**
     * A second call for the same web view replaces its handler.
     */
    fun registerWebView(webView: BaseWebView) {
        webView.installMessageHandler(MessagePoster { onPageEvent(it) }, NativeEvent.Braze)
    }

    /**
     * The page sends {"name": event, "properties": {...}}; properties are optional.
     */
    private fun onPageEvent(message: String) {
        val context = context ?: return
        try {
            val event = JSONObject(message)
            val properties = event.optJSONObject("properties")
            if (properties != null) {
                Braze.getInstance(context).logCustomEvent(event.getString("name"), BrazeProperties(properties))
            } else {
                Braze.getInstance(context).logCustomEvent(event.getString("name"))
            }
        } catch (e: JSONException) {
            AppState.logger.error("Braze - failed to decode page event", mapOf("message" to message))
        }
    }
}
