/*
 * Forwards user balance changes to the web page: it listens on the shared user model, a posted
 * message only asks that model to refresh, and each resulting change is sent as a JavaScript
 * subscribe-callback call.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.MessageType
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.util.ModelListener
import com.calbeza.gen6.util.UserModel
import java.lang.ref.WeakReference

internal class BalanceMessageHandler(webView: BaseWebView) : MessagePoster, ModelListener {

    private val webViewRef = WeakReference(webView)

    init {
        // Registered only here; if the user model is null at this moment, no change is ever
        // forwarded.
        AppState.metrics.userModel?.addListener(this)
    }

    override fun onModelChanged(model: UserModel) {
        val balanceMessage = "SPTBK_BAL"
        val javascript =
            JavascriptMethodRegistry.resolveName(NativeCallback.PrivateSubscribe) + "(\"${MessageType.INITIAL_TOPIC_LOAD.value.toInt()}\",\"$balanceMessage\",\"${model.value}\")"
        webViewRef.get()?.evaluateJavascript(javascript)
    }

    override fun postMessage(message: String) {
        AppState.metrics.userModel?.refresh()
    }
}
