package com.calbeza.mainmodule

import com.calbeza.activitylimitmodule.RealityCheckManager
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.util.CounterLogger
import com.calbeza.loginmodule.LoginStateHolder
import com.calbeza.pushnotificationslib.PushNotificationsBridge
import com.calbeza.sportsbook.App
import com.google.gson.Gson

/**
 * JS → Native message handler registry. Installs a message handler on the given BaseWebView
 * for every NativeEvent the web app can send.
 */
object WebBridgeRegistry {

    /**
     * One shared Gson instance for decoding bridge payloads.
     */
    val gson: Gson = Gson()

    /**
     * Installs one handler per NativeEvent on this web view. The push delegate is added only when
     * the app context is available; otherwise this web view gets no push delegate.
     */
    fun registerHandlers(webView: BaseWebView) {
        // Pull data processor
        webView.installMessageHandler(PullDataProcessorCancelSubscribeHandler(), NativeEvent.PullDataProcessorCancelSubscribe)
        // Subscribe and cancel go to separate handlers, so each message type needs its own
        // registration.
        webView.installMessageHandler(WebViewDataBridge(webView), NativeEvent.PullDataProcessorSubscribe)

        // Callback registration
        webView.installMessageHandler(CallbackQueueMessageHandler(webView), NativeEvent.CallbackRegistration)

        // Navigation
        webView.installMessageHandler(NavigationMessageHandler(), NativeEvent.OpenExternalCard)

        // Quick deposit
        webView.installMessageHandler(QuickDepositMessageHandler(webView), NativeEvent.LaunchQuickDeposit)

        // Balance change handler
        webView.installMessageHandler(BalanceMessageHandler(webView), NativeEvent.BalanceChanged)

        // Members notifications
        webView.installMessageHandler(UrlMessageBridge(), NativeEvent.RenderMembersNotification)

        // Logger bridges
        webView.installMessageHandler(WebViewLogger(), NativeEvent.AppConsoleModuleSetProperty)
        webView.installMessageHandler(WatchedPropertyHandler(webView), NativeEvent.AppConsoleModuleWatchProperty)

        // Requests the page has the app make, answered through loaderResponse
        webView.installMessageHandler(LoaderMessageHandler(webView), NativeEvent.Loader)

        // Haptic feedback
        webView.installMessageHandler(HapticBridge(webView), NativeEvent.AppConsoleModuleHaptic)

        // Counter logger
        webView.installMessageHandler(CounterLogger.logHandler(), NativeEvent.CounterLoggerLog)
        // Each CounterLogger call creates a fresh handler for this web view.
        webView.installMessageHandler(CounterLogger.logStatsHandler(), NativeEvent.CounterLoggerLogStats)
        webView.installMessageHandler(CounterLogger.logJsonHandler(), NativeEvent.CounterLoggerLogJSON)
        webView.installMessageHandler(CounterLogger.logFullJsonHandler(), NativeEvent.CounterLoggerLogFullJSON)

        // Last login time: the modal shows once per process
        webView.installMessageHandler({ lastLoginTime ->
            LastLoginModal(webView.context, lastLoginTime).showDialog()
        }, NativeEvent.LastLoginAvailable)

        // The page's session has expired: the app's login session ends with it
        webView.installMessageHandler({ LoginStateHolder.store.logout() }, NativeEvent.SessionExpired)

        // Reality checks: the page's activity alert messages
        webView.addDelegate(RealityCheckManager.instance)

        // Push notification delegates
        App.appContext?.let { ctx ->
            PushNotificationsBridge.PushDelegateRegistry.register(
                PushNotificationsBridge.WebViewPushDelegate(ctx, webView)
            )
        }

        // Push subscription bridges
        PublicPushManager(webView)
        // Both bridges are constructed only for what their constructors do; the instances are not
        // kept here.
        PushSubscriptionBridge(webView)
    }
}
