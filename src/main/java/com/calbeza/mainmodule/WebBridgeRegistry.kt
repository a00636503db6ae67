package com.calbeza.mainmodule

import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.MessageType
import com.calbeza.gen6.util.CounterLogger
import com.calbeza.pushnotificationslib.PushNotificationsBridge
import com.calbeza.sportsbook.App
import com.google.gson.Gson

/**
 * JS → Native message handler registry. Installs a message handler on the given BaseWebView
 * for every MessageType the web app can send.
 */
object WebBridgeRegistry {

    /**
     * One shared Gson instance for decoding bridge payloads.
     */
    val gson: Gson = Gson()

    /**
     * Installs one handler per MessageType on this web view. The push delegate is added only when
     * the app context is available; otherwise this web view gets no push delegate.
     */
    fun registerHandlers(webView: BaseWebView) {
        // Pull data processor
        webView.installMessageHandler(PullDataProcessorCancelSubscribeHandler(), MessageType.PullDataProcessorCancelSubscribe)
        // Subscribe and cancel go to separate handlers, so each message type needs its own
        // registration.
        webView.installMessageHandler(WebViewDataBridge(webView), MessageType.PullDataProcessorSubscribe)

        // Callback registration
        webView.installMessageHandler(CallbackQueueMessageHandler(webView), MessageType.CallbackRegistration)

        // Navigation
        webView.installMessageHandler(NavigationMessageHandler(), MessageType.OpenExternalCard)

        // Quick deposit
        webView.installMessageHandler(QuickDepositMessageHandler(webView), MessageType.LaunchQuickDeposit)

        // Balance change handler
        webView.installMessageHandler(BalanceMessageHandler(webView), MessageType.BalanceChanged)

        // Members notifications
        webView.installMessageHandler(UrlMessageBridge(), MessageType.RenderMembersNotification)

        // Logger bridges
        webView.installMessageHandler(WebViewLogger(), MessageType.AppConsoleModuleSetProperty)
        webView.installMessageHandler(WatchedPropertyHandler(webView), MessageType.AppConsoleModuleWatchProperty)

        // Haptic feedback
        webView.installMessageHandler(HapticBridge(webView), MessageType.AppConsoleModuleHaptic)

        // Counter logger
        webView.installMessageHandler(CounterLogger.logHandler(), MessageType.CounterLoggerLog)
        // Each CounterLogger call creates a fresh handler for this web view.
        webView.installMessageHandler(CounterLogger.logStatsHandler(), MessageType.CounterLoggerLogStats)
        webView.installMessageHandler(CounterLogger.logJsonHandler(), MessageType.CounterLoggerLogJSON)
        webView.installMessageHandler(CounterLogger.logFullJsonHandler(), MessageType.CounterLoggerLogFullJSON)

        // Push notification delegates
        App.helper.context?.let { ctx ->
            PushNotificationsBridge.PushDelegateRegistry.getInstanceHolder().addDelegate(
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
