package z7

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The in-app web views' client: tells the page's title each time a page has loaded and its
 * title differs from the last one told.
 */
class InAppBrowserWebViewClient : WebViewClient() {

    private var lastTitle: String? = null

    /**
     * Starts the client afresh, so the next page's title is told whatever it is.
     */
    fun init() {
        lastTitle = null
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        val title = view.title
        if (title != lastTitle) {
            lastTitle = title
            WebViewPageTitleUpdatedMessage(title)
        }
    }
}
