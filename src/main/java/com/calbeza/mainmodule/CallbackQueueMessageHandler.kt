package com.calbeza.mainmodule

import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.MessagePoster
import java.lang.ref.WeakReference

internal class CallbackQueueMessageHandler(wv: BaseWebView) : MessagePoster {

    private val webViewRef = WeakReference(wv)

    override fun postMessage(message: String) {
        val webView = webViewRef.get() ?: return

        // Run any methods that were waiting for this method to be available.
        val callbackQueue = webView.getSportsMethodsAvailable()[message]
        if (callbackQueue != null && callbackQueue.size != 0) {
            webView.getSportsMethodsAvailable()[message] = ArrayList()
            for (callback in callbackQueue) {
                callback()
            }
        } else {
            webView.getSportsMethodsAvailable()[message] = ArrayList()
        }

        // Grab the method name from the message and pass it on with the message.
        val temp = message.split("\"")
        if (temp.size == 3){
            val finalData = temp[1].split(".")
            if (finalData.size == 2) {
                val messageIdentifier = finalData[1]
                JavascriptMethodRegistry.registerMethod(messageIdentifier, message)
            }
        }
    }
}
