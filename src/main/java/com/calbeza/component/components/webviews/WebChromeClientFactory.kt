/*
 * Installs a WebChromeClient on a given WebView that passes load progress and full-screen changes
 * to listener callbacks, grants geolocation prompts and handles requests for new windows. When a
 * page asks for a new window, a temporary WebView is handed back through the window message. Its
 * WebViewClientWrapper catches that window's first navigation and lets the parent's own
 * WebViewClient decide first. If that client does not handle it, the URL goes to an in-app browser
 * event, an external browser or the parent WebView itself, and the temporary view is destroyed.
 * Each routing check reads its settings from AppDepComponent's component dependencies on every
 * call.
 */
package com.calbeza.component.components.webviews

import android.content.Intent
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.calbeza.component.AppDepComponent
import com.calbeza.component.uiEvents.UIEventMessage_InAppBrowserUrl

class WebChromeClientFactory {

    interface ProgressListener {
        fun onProgressChanged(newProgress: Int)
    }

    interface FullScreenRequestListener {
        fun onFullScreenModeChanged(isFullScreen: Boolean)
    }

    companion object {
        private const val BET365_TEST_SITE = "http://www.testsite.example"
    }

    /**
     * Asks the utility interface whether any activity can handle a VIEW intent for the fixed test
     * URL, which serves as a probe for whether an external browser is available.
     */
    private fun isChromeTabsSupported(): Boolean {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(BET365_TEST_SITE))
        val appDep = AppDepComponent.getComponentDep().utilityInterface

        return appDep.isIntentAvailable(browserIntent)
    }

    private fun isExternalLink(url: String): Boolean {
        val clientConstantsInterface = AppDepComponent.getComponentDep().clientConstantsInterface

        return clientConstantsInterface.isExternalLink(url)
    }

    /**
     * Returns true only when the link has a host and that host matches, ignoring case, the host of
     * the base help URL or the base responsible gambling URL; scheme and path are not compared. A
     * relative link such as "/help" has no host, so it returns false.
     */
    private fun isHelpLink(link: String): Boolean {
        val givenUri = Uri.parse(link)
        val defaultUri = Uri.parse(AppDepComponent.getComponentDep().clientConstantsInterface.baseHelpURL)
        val responsibleGamblingUri = Uri.parse(AppDepComponent.getComponentDep().clientConstantsInterface.baseResponsibleGamblingURL)

        return givenUri.host != null && (givenUri.host.equals(defaultUri.host, true)
                || givenUri.host.equals(responsibleGamblingUri.host, true))
    }

    private fun launchInAppBrowserUrl(url: String) {
        UIEventMessage_InAppBrowserUrl(url)
    }

    fun setupWebChromeClient(
            webView: WebView, webViewClient: WebViewClient, progressBarDelegate: ProgressListener?,
            onFullScreenRequestListener: FullScreenRequestListener
    ) {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(
                    view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message
            ): Boolean {
                // The new window is not added to any layout here; it exists only to receive the
                // first navigation, which the wrapper intercepts.
                val tmpWebView = WebView(view.context)
                tmpWebView.webViewClient =
                        WebViewClientWrapper(tmpWebView, view, webViewClient)

                // Returning true tells the WebView a window was supplied, so the transport must be
                // filled in and the message sent. A message whose obj is not a WebViewTransport
                // throws ClassCastException at this cast.
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = tmpWebView
                resultMsg.sendToTarget()

                return true
            }

            override fun onGeolocationPermissionsShowPrompt(
                    origin: String, callback: GeolocationPermissions.Callback) {
                // Pass true to the callback to make Geolocation and other location services available to the user
                callback.invoke(origin, true, false)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                onFullScreenRequestListener.onFullScreenModeChanged(false)
            }

            // Progress runs from 0 to 100 and is dropped when no delegate was given.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBarDelegate?.onProgressChanged(newProgress)
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                super.onShowCustomView(view, callback)
                // Report the custom view as dismissed straight away
                callback.onCustomViewHidden()
                onFullScreenRequestListener.onFullScreenModeChanged(true)
            }
        }
    }

    /**
     * It is an inner class so it can reach the factory's private routing checks.
     */
    inner class WebViewClientWrapper(
            private val tmpWebView: WebView, private val parentWebView: WebView,
            private val wrappedClient: WebViewClient
    ) : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()

            // The parent's client receives the request with the parent WebView as its view. If it
            // returns true, it has handled the URL and nothing else is routed here.
            if (!wrappedClient.shouldOverrideUrlLoading(parentWebView, request)) {
                // A help link opens in the in-app browser only when the parent is not already on a
                // help host; from a help page, the link falls through to the external or in-place
                // branches. A null parent URL is treated as an empty string, which has no host.
                if (isHelpLink(url) && !isHelpLink(parentWebView.url ?: ""))
                    launchInAppBrowserUrl(url)
                else {
                    if (isChromeTabsSupported() && isExternalLink(url)) {
                        AppDepComponent.getComponentDep().utilityInterface.openExternalUrl(url)
                    } else {
                        // Otherwise the URL loads in the parent: history is cleared, the parent's
                        // current URL is requested again, and then the target URL is loaded.
                        parentWebView.clearHistory()
                        parentWebView.loadUrl(parentWebView.url ?: "")
                        parentWebView.loadUrl(url)
                    }
                }
            }

            // The temporary view is destroyed after every intercepted navigation, and returning
            // true stops it from loading the URL itself.
            tmpWebView.destroy()
            return true
        }
    }
}
