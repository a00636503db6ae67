package x7

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Base of the component's web view clients: knows whether the page in the web view has finished
 * loading.
 */
open class WebviewClient : WebViewClient() {
    var isPageLoaded = false
        private set

    /**
     * Starts the client afresh, before its first page.
     */
    open fun init() {
        isPageLoaded = false
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        isPageLoaded = false
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        isPageLoaded = true
    }
}
