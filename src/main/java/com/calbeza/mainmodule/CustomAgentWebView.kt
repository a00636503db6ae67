/*
 * Web view wrapper that gives its inner web view a full-screen chrome client and stores its custom
 * user agent in a field.
 */
package com.calbeza.mainmodule

import android.content.Context
import com.calbeza.cardstack.FullScreenChromeClient
import com.calbeza.gen6.ui.BaseWebView

class CustomAgentWebView(context: Context): BaseWebView(context) {
    /**
     * Empty until setCustomUserAgent is called; getCustomUserAgent returns it unchanged.
     */
    private var customAgent: String = ""
    private val chromeClient2 = FullScreenChromeClient(context)

    override fun onCreateChildren() {
        this.getWebview().webChromeClient = chromeClient2
        super.onCreateChildren()
    }

    override fun getCustomUserAgent() = customAgent

    override fun setCustomUserAgent(value: String) { customAgent = value }
}
