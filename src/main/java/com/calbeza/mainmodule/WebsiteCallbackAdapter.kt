/*
 * Zero-argument function object that holds one of two deferred website actions; the constructor
 * used sets kind, and invoke dispatches on it.
 */
package com.calbeza.mainmodule

import com.calbeza.cardstack.WebBrowserView
import kotlin.jvm.internal.I

class WebsiteCallbackAdapter : () -> Any? {
    private val kind: Int
    private val website: CasinoWebsiteView
    private val argument: Any

    constructor(pendingUrl: I, website: CasinoWebsiteView) {
        this.kind = 0
        this.website = website
        this.argument = pendingUrl
    }

    constructor(website: CasinoWebsiteView, webView: WebBrowserView) {
        this.kind = 1
        this.website = website
        this.argument = webView
    }

    override fun invoke(): Any? {
        // Kind 0 retries the pending URL; any other kind, which only the second constructor sets
        // (as 1), loads the gaming URL into the stored web view.
        return when (this.kind) {
            0 -> CasinoWebsiteView.retryPendingUrl(argument as I, website)
            else -> CasinoWebsiteView.loadGamingUrl(website, argument as WebBrowserView)
        }
    }
}
