package com.calbeza.optimovemodule

import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.WebEventListener

class DortatixMessageHandler(val dortatixModule: DortatixModule) : WebEventListener {
    var webView: BaseWebView? = null
        // Listen to the new web view's events and install the in-app message handler on it.
        set(value) {
            value?.addDelegate(this)
            value?.installMessageHandler(DortatixGamingHandler(this), NativeEvent.InAppMessages)
            // The setter only attaches the new view, so call registerMessages first to detach the
            // old one.
            field = value
        }

    // Stop listening to the web view and remove the in-app message handler.
    fun registerMessages() {
        // Does nothing when no web view is set. The field is not cleared.
        webView?.let {
            it.removeDelegate(this)
            it.removeMessageHandler(NativeEvent.InAppMessages)
        }
    }

}
