/*
 * Declares what a host of a web view exposes: attaching the view, visibility, z-order, skin,
 * layout, loading, pausing and interactivity, readiness callbacks, and sending messages or errors
 * by type.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.ui.BaseWebView

interface WebViewHost {
    fun attachWebView(webView: BaseWebView)
    fun setInteractive(interactive: Boolean)
    fun reportError(type: String, message: String)
    fun onReady(callback: () -> Unit)
    fun isReady(): Boolean
    var finisher: TweenFinisher?
    fun setSkin(skin: Skin?)
    var webView: BaseWebView
    fun clearOpenBets(callback: (() -> Unit)? = null)
    fun hide()
    fun setZIndex(level: Int)
    fun getSkin(): Skin?
    fun getZIndex(): Int
    fun setPaused(value: Boolean)
    fun show()
    fun send(type: String, message: String)
    fun setLayout(layout: ListLayout)
    fun setLoading(loading: Boolean)
}
