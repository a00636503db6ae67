package app.config

import android.webkit.JavascriptInterface
import com.calbeza.gen6.ui.ScrollControlWebView
import java.lang.ref.WeakReference

/**
 * Exposes the Firebase remote config values to the web page. The page calls [fetchConfig] with the name of a
 * JavaScript function, which is called with all values as JSON once the config has been fetched.
 */
class RemoteConfigWebInterface(webView: ScrollControlWebView) : ConfigDelegate {
    // callback waiting for the config fetch to complete
    private var pendingCallback: String? = null
    private val webViewRef = WeakReference(webView)

    private fun dispatchCallback(callback: String) {
        webViewRef.get()?.let {
            it.post { sendCallback(it, callback) }
        }
    }

    override fun onConfigReady() {
        takePendingCallback()?.let(::dispatchCallback)
    }

    private fun takePendingCallback(): String? = synchronized(this) {
        pendingCallback.also { pendingCallback = null }
    }

    @JavascriptInterface // this is called from JavaScript in the web page so must be annotated
    @Suppress("unused")
    fun fetchConfig(callback: String) {
        if (RemoteConfigManager.instance.isFetched) { dispatchCallback(callback) } else {
            synchronized(this) { pendingCallback = callback }
            if (RemoteConfigManager.instance.isFetched) takePendingCallback()?.let(::dispatchCallback)
        }
    }

    companion object {
        private fun sendCallback(webView: ScrollControlWebView, callback: String) {
            val allConfigs = RemoteConfigManager.instance.getAllConfigJson()
            val script = "$callback($allConfigs)"
            webView.evaluateJavascript(script, null)
        }

        const val interfaceName = "FirebaseConfigWebInterface"
    }
}
