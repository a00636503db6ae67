package web.bridge

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.BaseWebView
import java.lang.ref.WeakReference
import org.json.JSONObject

/** Passes the url to the webview's JavaScript callback as a NAV_OAUTH_EVENT message */
class OAuthNavigationRelay(
    private val javascriptCallback: String,
    private val webViewRef: WeakReference<BaseWebView>,
) : UrlCallback {
    /**
     * The weak reference lets the webview be collected. Once it is gone, the message is dropped
     * and an error reported instead.
     */
    override fun onUrlReceived(url: String) {
        val webView = webViewRef.get()
        if (webView != null) {
            // The url is quoted as a string literal so it cannot break out of the script.
            val parsedJson =
                "$javascriptCallback({\"message\": \"NAV_OAUTH_EVENT\", \"url\": ${JSONObject.quote(url)} })"
            webView.evaluateJavascript(parsedJson)
        } else AppState.logger.error("No webview present to relay NAV_OAUTH_EVENT message")
    }
}
