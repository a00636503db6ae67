/*
 * Connects native push-notification state with a web view's JavaScript. A single lazily created
 * registry sends device-id and alert-list updates to every registered PushDelegate.
 * WebViewPushDelegate listens for web view events. On an alert update it decodes the JSON payload,
 * merges it into the stored push preferences, notifies the registry's delegates and then prunes
 * disabled alerts. It also passes subscription lists to the alerts API and runs the notification
 * permission flow. Results go back to the page as JavaScript calls whose function names come from
 * JavascriptMethodRegistry, each with one string argument in double quotes.
 */
package com.calbeza.pushnotificationslib

import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.WebEventListener
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.sportsbook.App
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.NotificationType
import com.calbeza.sportsbook.PermissionType
import com.google.gson.Gson
import delegation.DelegateHolder
import delegation.DelegateList

class PushNotificationsBridge {
    /**
     * The private constructor and the companion's lazy holder give one shared registry, created on
     * the first getInstance call. The notify methods loop over the delegates synchronously on the
     * caller's thread.
     */
    class PushDelegateRegistry private constructor() :
        DelegateHolder<PushDelegate> {
        private val delegateSet = DelegateList<PushDelegate>()

        override fun addDelegate(delegate: PushDelegate) {
            delegateSet.addDelegate(delegate)
        }

        /**
         * Calls sendAlerts on each delegate in the order getDelegates returns them; with no
         * delegates it does nothing.
         */
        fun notifyAlerts(data: List<ClassificationSubscription>) {
            for (delegate in delegateSet.getDelegates()) {
                delegate.sendAlerts(data)
            }
        }

        override fun removeDelegate(delegate: PushDelegate) {
            delegateSet.removeDelegate(delegate)
        }

        fun notifyDeviceId(deviceId: String) {
            for (delegate in delegateSet.getDelegates()) {
                delegate.sendDeviceId(deviceId)
            }
        }

        override fun getDelegates(): ArrayList<PushDelegate> = delegateSet.getDelegates()

        companion object {
            // Kotlin's default lazy mode is synchronized, so concurrent first calls still create
            // only one registry.
            private val instanceHolder: Lazy<PushDelegateRegistry> =
                lazy { PushDelegateRegistry() }

            fun register(delegate: PushDelegate) {
                this.getInstance().addDelegate(delegate)
            }

            // Shortcut to the singleton; notifyDeviceId has no companion shortcut and is reached
            // through getInstance().
            fun notifyAlerts(data: List<ClassificationSubscription>) {
                this.getInstance().notifyAlerts(data)
            }

            fun getInstance(): PushDelegateRegistry {
                return instanceHolder.value
            }
        }
    }

    /**
     * Constructing this registers it as a listener on the given web view and at once pushes the
     * stored device id to the page. Its constructor does not add it to PushDelegateRegistry.
     */
    class WebViewPushDelegate(context: Context, webview: BaseWebView) : PushDelegate,
        WebEventListener {
        private val webview: BaseWebView // Store the WebView instance.

        /**
         * Kept for showing the notifications-disabled popup.
         */
        private val context: Context

        init {
            this.context = context

            // Listen to the WebView's events.
            val webviewInstance = webview
            webviewInstance.addDelegate(this)
            // Assigned before the evaluateJavascript call below, which reads this.webview.
            this.webview = webviewInstance

            // Send the stored device id to the web.
            val subscriptions = PreferenceStore.get<PushPreferences>()
            this.webview.evaluateJavascript(
                JavascriptMethodRegistry
                    .resolveName(NativeCallback.PushNotificationsSetDeviceId) + "(\"" + subscriptions.deviceId + "\")"
            )
        }

        override fun onPageReset() {
        }

        /**
         * The parent's result is discarded, so this listener never intercepts a URL.
         */
        override fun shouldInterceptUrl(url: String): Boolean {
            super<WebEventListener>.shouldInterceptUrl(url)
            return false
        }

        override fun onUrlChanged(url: String, value: String) {
            super<WebEventListener>.onUrlChanged(url, value)
        }

        override fun onReady() {
        }

        override fun onMessageReceived(type: NativeEvent, message: String) {
            super<WebEventListener>.onMessageReceived(type, message)
        }

        /**
         * Binary payloads are dispatched by event type, and the handlers read them as UTF-8 JSON;
         * any other event type is ignored.
         */
        override fun onDataReceived(type: NativeEvent, data: ByteArray) {
            when (type) {
                NativeEvent.MatchAlertsUpdated -> {
                    this.handleAlertsUpdated(data)
                }

                NativeEvent.MatchAlertsRetrieveSubscriptions -> {
                    this.handleRetrieveSubscriptions(data)
                }

                NativeEvent.MatchAlertsAskForPermission -> {
                    this.askForPermission()
                }

                NativeEvent.MatchAlertsDisplayNotificationsDisabled -> {
                    this.showNotificationsDisabled(this.context)
                }

                else -> {}
            }
        }

        override fun onError() {
        }

        override fun onSuspendedChanged(isSuspended: Boolean) {
        }

        override fun onClose2() {
        }

        /**
         * Passes the device id unchanged as the quoted string argument of the page callback.
         */
        override fun sendDeviceId(deviceId: String) {
            this.webview.evaluateJavascript(
                JavascriptMethodRegistry
                    .resolveName(NativeCallback.PushNotificationsSetDeviceId) + "(\"" + deviceId + "\")"
            )
        }

        /**
         * Serializes on the calling thread and sends one JavaScript call carrying the whole list
         * as a single string argument; an encoding failure is logged and nothing is sent.
         */
        override fun sendAlerts(data: List<ClassificationSubscription>) {
            try {
                // Escape the quotes so the JSON can be passed as a JavaScript string argument.
                val classSubs = Gson().toJson(data)
                // Backslashes and double quotes are escaped, so the JSON is wrapped as one JavaScript string,
                // e.g. [{"a":1}] becomes <method>("[{\"a\":1}]").
                var parsedClassSubs = classSubs.replace("\\", "\\\\").replace("\"", "\\\"")
                val alertUpdateMessage =
                    JavascriptMethodRegistry.resolveName(
                        NativeCallback.PushNotificationsAlertsUpdated
                    ) +
                            "(\"" + parsedClassSubs + "\")"

                this.webview.evaluateJavascript(alertUpdateMessage)
            } catch (e: Exception) {
                AppState.logger.error("Error encoding classification subscriptions")
            }
        }

        /**
         * Expects a UTF-8 JSON array of strings, e.g. ["12",null,"34"] becomes the list
         * ["12","34"] passed to AlertsAPI.subscribeClassifications. A JSON null payload makes the
         * !! throw, and any failure is logged with the raw message instead of propagating.
         */
        private fun handleRetrieveSubscriptions(message: ByteArray) {
            try {
                val fixturesArray = Gson().fromJson<Array<String?>?>(
                    String(message, Charsets.UTF_8),
                    Array<String?>::class.java
                )
                val fixturesList = ArrayList<String>()
                fixturesList.addAll(fixturesArray!!.filterNotNull())
                AlertsAPI.getInstance().subscribeClassifications(fixturesList)
            } catch (e: Exception) {
                AppState.logger.error(
                    "Error parsing message",
                    "message: " + String(message, Charsets.UTF_8)
                )
            }
        }

        /**
         * Decodes one ClassificationSubscription; if decoding fails or yields null, it logs and
         * returns before touching the stored preferences.
         */
        private fun handleAlertsUpdated(message: ByteArray) {
            val gson = Gson()
            val subscription: ClassificationSubscription
            try {
                val json = String(message, Charsets.UTF_8)
                subscription = gson.fromJson(
                    json,
                    ClassificationSubscription::class.java
                )!!
            } catch (e: Exception) {
                AppState.logger.error("Failed to decode PUNO Data", "Error: " + e.toString())
                return
            }

            var existingSubscriptions = PreferenceStore.get<PushPreferences>()
            existingSubscriptions = this.mergeSubscription(subscription, existingSubscriptions)
            // Delegates are notified before the pruning below, so they get the merged list still
            // holding entries whose alertTypes is 0; the pruning then edits that same list object.
            PushDelegateRegistry.getInstance().notifyAlerts(existingSubscriptions.classifications)

            // Drop alerts that are switched off, and classifications left without alerts.
            var i = existingSubscriptions.classifications.size - 1
            // Both loops walk backwards, so removeAt never shifts an index that is still to be
            // visited.
            while (i >= 0) {
                val subscriptions = existingSubscriptions.classifications.get(i).subscriptions
                var y = subscriptions.size - 1
                while (y >= 0) {
                    val subscription = subscriptions.get(y)
                    if (subscription.alertTypes != null && subscription.alertTypes == 0) {
                        subscriptions.removeAt(y)
                    }

                    y--
                }

                // A classification whose subscriptions all had alertTypes 0 is now empty and is
                // removed.
                if (subscriptions.isEmpty()) {
                    existingSubscriptions.classifications.removeAt(i)
                } else if (
                    subscriptions.size == 1 &&
                    (
                            (
                                    subscriptions.get(0).alertTypes != null &&
                                            subscriptions.get(0).alertTypes == 0
                                    ) &&
                                    (
                                            (subscriptions.get(0).inPlayFixtureId != null &&
                                                    subscriptions.get(0).inPlayFixtureId == 0
                                                    ) ||
                                                    (
                                                            subscriptions.get(
                                                                0
                                                            ).preMatchFixtureId != null &&
                                                                    subscriptions.get(
                                                                        0
                                                                    ).preMatchFixtureId == 0
                                                            )
                                            )
                            )
                ) {
                    existingSubscriptions.classifications.removeAt(i)
                }

                i--
            }
        }

        // Merges a received classification into the stored preferences.
        private fun mergeSubscription(
            result: ClassificationSubscription?,
            prefs: PushPreferences
        ): PushPreferences {
            // A null result leaves prefs unchanged. Classifications are scanned from the end for a
            // matching classificationId, and only the first incoming subscription is compared with
            // the first stored one. If no classification matches, or each match has no
            // subscriptions, the whole result is appended as a new classification. prefs is edited
            // in place and returned.
            if (result != null) {
                var i = prefs.classifications.size - 1
                while (i >= 0) {
                    if (prefs.classifications.get(i).classificationId == result.classificationId) {
                        val existing = prefs.classifications.get(i).subscriptions
                        val incoming = result.subscriptions.get(0)
                        val iterator = existing.iterator()
                        if (iterator.hasNext()) {
                            val current = iterator.next()
                            val preMatchEqual = current.preMatchFixtureId == incoming.preMatchFixtureId
                            val inPlayEqual = current.inPlayFixtureId == incoming.inPlayFixtureId
                            val preMatchMatches = current.preMatchFixtureId != 0 && preMatchEqual
                            val inPlayMatches = current.inPlayFixtureId != 0 && inPlayEqual
                            val alertKeyEqual = current.alertKey == incoming.alertKey
                            // Appends when neither fixture id matches with a non-zero value and
                            // the key and both ids are not all equal; otherwise the stored entry
                            // is replaced. E.g. stored preMatch 5, inPlay 0, key k: incoming
                            // preMatch 5 replaces it, but incoming preMatch 7, inPlay 0 is
                            // appended, because a 0 inPlay id never counts as a match.
                            if (!preMatchMatches && !inPlayMatches && (!alertKeyEqual || !preMatchEqual || !inPlayEqual)) {
                                prefs.classifications.get(i).subscriptions.add(incoming)
                                return prefs
                            }
                            // current is the first element, so this index is 0.
                            val index = existing.indexOf(current)
                            prefs.classifications.get(i).subscriptions.set(index, incoming)
                            return prefs
                        }
                    }
                    i--
                }
                prefs.classifications.add(result)
                return prefs
            }
            return prefs
        }

        /**
         * Three outcomes. If notifications are already allowed, the stored device id goes to the
         * page's permission callback. On Android 13 (TIRAMISU) and later, POST_NOTIFICATIONS is
         * requested from the current activity, and nothing happens if there is none. Older
         * versions open the notification settings screen.
         */
        private fun askForPermission() {
            // Check if the permission has already been granted.
            val alreadyAsked = PushManager.areNotificationsAllowed()

            if (alreadyAsked) {
                // Tell the WebView that alerts can be sent.
                val settings = PreferenceStore.get<PushPreferences>()
                this.webview.evaluateJavascript(
                    JavascriptMethodRegistry
                        .resolveName(NativeCallback.PushNotificationsPermission) + "(\"" + settings.deviceId + "\")"
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val activity = App.currentActivity
                // The result goes to the companion handler with this delegate passed explicitly,
                // since companion functions have no instance.
                if (activity != null) {
                    // If we reach here we have to ask for permission.
                    AppDelegate.requestPermission(
                        activity, PermissionType.POST_NOTIFICATIONS
                    ) { results -> handlePermissionResult(activity, this, results) }
                }
            } else {
                // This handles if no permission is required.
                AppDelegate.openSettings(NotificationType.NOTIFICATIONS)
            }
        }

        /**
         * Uses the context captured at construction, not the current activity.
         */
        private fun showNotificationsDisabled(context: Context) {
            PushManager.showPopup(context)
        }

        companion object {
            /**
             * The codes follow Android's PackageManager: 0 is PERMISSION_GRANTED and -1 is
             * PERMISSION_DENIED. Only the first entry is read, and an empty array does nothing.
             * Being in the companion, this can read the delegate's private webview.
             */
            private fun handlePermissionResult(
                mainActivity: AppCompatActivity,
                delegate: WebViewPushDelegate,
                result: IntArray
            ) {
                if (result.isNotEmpty()) {
                    // Permission granted.
                    if (result[0] == 0) {
                        val settings = PreferenceStore.get<PushPreferences>()
                        delegate.webview.evaluateJavascript(
                            JavascriptMethodRegistry
                                .resolveName(NativeCallback.PushNotificationsPermission) + "(\"" + settings.deviceId + "\")"
                        )
                    } else if (result[0] == -1) {
                        // Permission denied: show the notifications-disabled popup.
                        PushManager.showPopup(mainActivity)
                    }
                }
            }
        }
    }
}
