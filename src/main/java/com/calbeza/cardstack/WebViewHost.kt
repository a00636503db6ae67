/*
 * Describes a holder that exposes a browser view, its readiness and a prepare step.
 */
package com.calbeza.cardstack

interface WebViewHost {
    val webViewReady: Boolean?
    val webView: WebBrowserView
    fun prepare()
}
