/*
 * Wires push subscription handling into a web view: it installs handlers for the subscribe,
 * unsubscribe and send native events, then registers itself as a web event delegate.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.WebEventListener

class PushSubscriptionBridge(webView: BaseWebView) : WebEventListener {

    init {
        webView.installMessageHandler(PrivatePushSubscribeHandler(webView), NativeEvent.PrivatePushSubscribe)
        webView.installMessageHandler(PrivatePushUnsubscribeHandler(), NativeEvent.PrivatePushUnsubscribe)
        webView.installMessageHandler(PrivatePushSendHandler(), NativeEvent.PrivatePushSend)

        webView.addDelegate(this)
    }
}
