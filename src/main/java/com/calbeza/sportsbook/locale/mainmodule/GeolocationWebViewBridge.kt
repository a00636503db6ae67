/*
 * Relays location state strings from the geolocation module into a web view as window messages. It
 * registers itself with the user metrics and the location module on creation. On logout it
 * unregisters itself and lets go of its web view. Each new web view gets this bridge as delegate
 * and a SingleAccountBridge message handler. The last state sent is replayed to it, so a late or
 * replaced view still learns the current state.
 */
package com.calbeza.sportsbook.locale.mainmodule

import android.os.Handler
import android.os.Looper
import com.calbeza.geolocationmodule.LocationDelegate
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.UserListener
import com.calbeza.gen6.data.LocalMetrics
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.WebEventListener

internal class GeolocationWebViewBridge : WebEventListener, LocationDelegate, UserListener {

    private var webView: BaseWebView? = null

    private var lastState: String? = null

    init {
        AppState.metrics.addListener(this)
        com.calbeza.geolocationmodule.GeolocationManager.getInstance().registerDelegate(this)
    }

    fun getWebView(): BaseWebView? = webView

    fun setWebView(value: BaseWebView?) {
        // Without this guard the same view would get this delegate and message handler added
        // twice.
        if (value == webView) {
            return
        }
        webView?.removeDelegate(this)
        value?.addDelegate(this)
        value?.installMessageHandler(SingleAccountBridge(), NativeEvent.SingleAccount)
        webView = value

        // Forget the last sent state so it is pushed again to the new web view
        lastState?.let {
            // Cleared first because updateState skips a state equal to lastState.
            lastState = null
            updateState(it)
        }
    }

    override fun updateState(state: String) {
        val upperState = state.uppercase()
        // Comparison is case-insensitive in effect, for example "ok" then "OK" sends only once.
        if (lastState == upperState) {
            return
        }
        // Recorded even with no web view, so setWebView can deliver it later.
        lastState = upperState
        val webView = webView ?: return
        // evaluateJavascript is posted onto the main thread's looper, since location updates may
        // arrive on other threads; the view captured here is used even if the bridge has since
        // switched views.
        Handler(Looper.getMainLooper()).post {
            sendGeolocationState(webView, upperState)
        }
    }

    private fun sendGeolocationState(view: BaseWebView, state: String) {
        val script = """window.postMessage(JSON.stringify({ message: "Sports_GeolocationStateChanged", state: "$state"}), "*")"""
        view.evaluateJavascript(script)
    }

    override fun onPageReset() {
        //no-op
    }

    override fun onReady() {
        //no-op
    }

    override fun onSuspendedChanged(suspended: Boolean) {
        //no-op
    }

    override fun onClose2() {
        //no-op
    }

    override fun onError() {
        //no-op
    }

    fun onResume() {
        //no-op
    }

    fun onPause() {
        //no-op
    }

    fun onShow() {
        //no-op
    }

    fun onHide() {
        //no-op
    }

    fun onDestroy() {
        //no-op
    }

    override fun onLoginStateChanged(user: LocalMetrics, newValue: Boolean) {
        // Reacts only when the user ends up logged out; logging in again needs a new bridge, which
        // GeolocationHost creates.
        if (!AppState.metrics.isLoggedIn) {
            AppState.metrics.removeListener(this)
            com.calbeza.geolocationmodule.GeolocationManager.getInstance().removeDelegate(this)
            setWebView(null)
        }
    }
}
