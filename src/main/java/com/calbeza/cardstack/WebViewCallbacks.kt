/*
 * Receives page-load lifecycle events from a web view; only onPageReload has a default, which does
 * nothing.
 */
package com.calbeza.cardstack

interface WebViewCallbacks {

    fun onPageChanged(url: String, previousURL: String)

    fun onPageStarted()
    fun onPageFinished()
    fun onLoadError()
    fun onHistoryBack()
    fun onPageReload() {}
}
