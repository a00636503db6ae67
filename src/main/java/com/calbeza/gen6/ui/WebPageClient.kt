/*
 * Forwards WebView page-start, page-finish and URL-override events to a WebPageListener. It tracks
 * whether the current page has finished loading. Both override entry points, old and new, ask the
 * delegate first and fall back to the default behaviour when it declines.
 */
package com.calbeza.gen6.ui

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

open class WebPageClient(private val delegate: WebPageListener) : WebViewClient() {
    /**
     * Starts as true, so the client reads as loaded before any page has begun. onPageStarted
     * clears it and onPageFinished sets it again.
     */
    private var pageLoaded = true

    fun isPageLoaded(): Boolean = pageLoaded

    fun setPageLoaded(loaded: Boolean) {
        pageLoaded = loaded
    }

    final override fun onPageFinished(view: WebView?, url: String?) {
        pageLoaded = true
        url?.let { delegate.onPageFinished(it) }
        super.onPageFinished(view, url)
    }

    final override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        pageLoaded = false
        url?.let { delegate.onPageStarted(it) }
        super.onPageStarted(view, url, favicon)
    }

    final override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request is treated as a main-frame navigation.
        val isMainFrame = request?.isForMainFrame ?: true

        return if (delegate.shouldOverrideUrl(request?.url.toString(), isMainFrame)) true
        else super.shouldOverrideUrlLoading(view, request)
    }

    @Suppress("DEPRECATION")
    final override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // The deprecated overload has no frame information, so it always reports a main-frame
        // navigation. A null URL skips the delegate.
        if (url != null && delegate.shouldOverrideUrl(url, true)) return true
        return super.shouldOverrideUrlLoading(view, url)
    }
}
