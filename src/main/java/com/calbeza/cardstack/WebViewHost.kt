package com.calbeza.cardstack

interface WebViewHost {
    val webViewReady: Boolean?
    val webView: CardWebView
    fun prepare()
}
