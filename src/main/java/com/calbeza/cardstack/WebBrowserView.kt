/*
 * A popup web view that passes native events between the page and the app session and sends intent
 * links to the Play Store. Page data and messages go to the session finisher, every message is
 * also forwarded through AppState.session.send, and URL changes and reload events reach delegate.
 * Callbacks queued with runAfterPageLoad run when onReady fires. Unless disableFullScreenHandler
 * is set before onCreateChildren, FullScreenChromeClient shows fullscreen video in the activity
 * window with a close button.
 */
package com.calbeza.cardstack

import com.calbeza.gen6.ui.after
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.WebEventListener

class WebBrowserView(context: Context) : BaseWebView(context), WebEventListener, PopupComponent {

    /**
     * Matched as a substring anywhere in the URL, not only as a prefix.
     */
    private val intentPrefixes: List<String> = listOf("intent:")
    private val fullScreenChromeClient = FullScreenChromeClient(context)

    internal var delegate: WebViewCallbacks? = null

    override val transitionType get() = PopupManager.PopupPosition.None

    /**
     * Read only in onCreateChildren, so changing it afterwards has no effect.
     */
    var disableFullScreenHandler = false

    override fun onCreateChildren() {
        addDelegate(this)
        if (!disableFullScreenHandler) {
            getWebview().setWebChromeClient(fullScreenChromeClient)
        }
        super.onCreateChildren()
    }

    /**
     * Does nothing until a fullscreen view has created the close button.
     */
    fun applyConfiguration(newConfig: Configuration) {
        fullScreenChromeClient.repositionCloseButton(newConfig)
    }

    override fun onShown() {
    }

    override fun onDismissed() {
    }

    override var height: Float
        get() = super.height
        set(value) {
            super.height = value
        }

    override fun onPageReset() {
    }

    override fun onReady() {
        // Callbacks queued for the next page load run once, in order.
        val callbacks = ArrayList(pageLoadCallbacks)
        // Copying before clearing means a callback that calls runAfterPageLoad is queued for the
        // following load and does not change the list being iterated.
        pageLoadCallbacks.clear()
        callbacks.forEach { it() }
    }

    private val pageLoadCallbacks = ArrayList<() -> Unit>()

    /**
     * Runs callback when the next page has loaded; null queues nothing.
     */
    fun runAfterPageLoad(callback: (() -> Unit)?) {
        callback?.let { pageLoadCallbacks.add(it) }
    }

    /**
     * Page data such as "#IP#EV12" is the location "/IP/EV12" with '/' written as '#'.
     */
    fun navigateToPageData(pageData: String) {
        navigateToHash(pageData.replace("#", "/"))
    }

    override fun onError() {
    }

    override fun onClose2() {
    }

    fun preloadSubscriptions(topicList: String) {
        // Builds a call to the resolved callback name with topicList as one double-quoted
        // argument: for example, a,b gives name("a,b").
        evaluateJavascript(JavascriptMethodRegistry.resolveName(NativeCallback.PreloadSubscriptions) + "(\"" + topicList + "\")", null)
    }

    /**
     * EditBetsPosition bytes go to the finisher, while Cheese and OpenExternalCard both ask
     * delegate to reload. Other types are ignored.
     */
    override fun onDataReceived(type: NativeEvent, data: ByteArray) {
        if (type == NativeEvent.EditBetsPosition) {
            AppState.session?.finisher?.handleData(data)
        }

        if (type == NativeEvent.Cheese) {
            delegate?.onPageReload()
        } else if (type == NativeEvent.OpenExternalCard) {
            delegate?.onPageReload()
        }
    }

    override fun onMessageReceived(type: NativeEvent, message: String) {
        // For EditBetsState, the finisher gets the message and then the page is told to show the
        // betslip. For Cheese, the message text itself is run as JavaScript.
        when (type) {
            NativeEvent.EditBetsState -> {
                AppState.session?.finisher?.handleMessage(message)
                evaluateJavascript(JavascriptMethodRegistry.resolveName(NativeCallback.EditBetslipShow) + "()", null)
            }
            NativeEvent.Cheese -> {
                AppState.session?.finisher?.handleCheese(this)
                evaluateJavascript(message, null)
            }
            else -> {}
        }

        // Runs for every type, after the type-specific handling.
        AppState.session?.send(type.value, message)
    }

    override fun onUrlChanged(url: String, previousURL: String) {
        delegate?.onPageChanged(url, previousURL)
    }

    override fun onSuspendedChanged(isSuspended: Boolean) {
    }

    override fun shouldInterceptUrl(url: String): Boolean {
        // The interface default runs but its result is dropped, so this view never intercepts.
        super<WebEventListener>.shouldInterceptUrl(url)
        return false
    }

    override fun shouldOverrideUrl(urlString: String, isMainFrame: Boolean): Boolean {
        if(intentPrefixes.any { prefix -> prefix in urlString }) {
            try {
                // The id parameter is read from the clicked intent URL, urlString.
                val url = Uri.parse(urlString)
                // With id=com.x.y this gives the Play Store details page for com.x.y, and without
                // id it gives the store's home page.
                val storeUrl = url.getQueryParameter("id")?.let { "https://play.google.com/store/apps/details?id=$it" }
                    ?: "https://play.google.com/store/apps"
                // The market: URI is tried first so an installed store app can open it. Without an
                // id, it falls back to storeUrl.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url.getQueryParameter("id")?.let { "market://details?id=$it" } ?: storeUrl))

                // Needed when context is not an Activity, since starting an activity from another
                // context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(intent)

                } catch (ae: ActivityNotFoundException) {
                    // No app handled the market: URI, so the https store page is opened instead.
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl))
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        context.startActivity(browserIntent)
                    } catch (ae: ActivityNotFoundException) {
                         AppState.logger.error("Error launching intent url in browser", mapOf("Error: " to (ae.message ?: "")))

                    }
                }
            } catch (ex: Exception) {
                 // This also catches getQueryParameter throwing on a non-hierarchical URI.
                 AppState.logger.error("Error parsing intent url", mapOf("Error: " to  ex.toString()))
            }

            // Every intent link is consumed, even when no activity could be launched, so the web
            // view never loads it.
            return true
        }

        return super.shouldOverrideUrl(urlString, isMainFrame)
    }

    /**
     * Shows the page's fullscreen view directly in the activity window with a close button on top.
     * context must be an Activity because of the casts.
     */
    class FullScreenChromeClient(val context: Context) : WebChromeClient() {
        var customView: View? = null
        var closeButton: PooledBitmapView? = null

        /**
         * x is measured from the right edge: screenWidthDp 400 in portrait (f 30) gives x 370.
         */
        private fun positionCloseButton(h0: PooledBitmapView, configuration: Configuration, f: Float) {
            h0?.x = configuration.screenWidthDp.toFloat() - f
            h0?.y = 50f

            h0?.resizeBitmap(21f, 21f)
        }
        /**
         * The tap event is unused. onCustomViewHidden asks the web view to leave fullscreen.
         */
        private fun notifyCustomViewHidden(callback: CustomViewCallback?, it: TapEvent) {
            callback?.onCustomViewHidden()
        }

        private fun positionCustomView(view: View?) {
           closeButton?.let {
               // Converts pixels to scaled units before the 30 inset: width 1080 at scale 3 gives
               // x 330.
               it.x = ((view?.width?.toFloat() ?: 0f) / ScaledViewGroup.scale) - 30
           }
            closeButton?.y = 50f

        }

        fun repositionCloseButton(newConfig: Configuration) {
            val h0 = closeButton ?: return
            // The right-edge inset is 50 in landscape and 30 otherwise, and positioning is
            // deferred with after.
            var f = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 50f else 30f
            after(0.5f) {
                positionCloseButton(h0, newConfig, f)
            }
        }

        override fun getDefaultVideoPoster(): Bitmap? {
            // A 1x1 alpha-only bitmap replaces the default poster shown before video plays.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        /**
         * Portrait is locked again, and both the video view and the button are detached from
         * whatever parents hold them.
         */
        override fun onHideCustomView() {
            (this.context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            (customView?.parent as? ViewGroup)?.removeView(customView)
            (closeButton?.parent as? ViewGroup)?.removeView(closeButton)
        }

        override fun onPermissionRequest(request: PermissionRequest?) {
            // A null request or null resource list falls back to the base WebChromeClient
            // handling.
            request?.resources?.let {
                for (permission in it) {
                    when (permission) {
                        // If any requested resource is protected media, only protected media
                        // is granted. Otherwise the default handling applies.
                        PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID -> {
                            request.grant(arrayOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))
                            return
                        }
                    }
                }
                super.onPermissionRequest(request)
            } ?: super.onPermissionRequest(request)
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            (this.context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            val closeBtn = PooledBitmapView(context)
            closeBtn.name = "mainmodule/close_button.png"
            closeBtn.resizeBitmap(21f, 21f)
            // The view may not be laid out yet, so width can be 0 and x becomes -30. The deferred
            // positionCustomView below recomputes it.
            closeBtn.x = ((view?.width?.toFloat() ?: 0f) / ScaledViewGroup.scale) - 30
            closeBtn.y = 50f
            closeBtn.tapHandler =  { t -> notifyCustomViewHidden(callback, t)}
            closeBtn.onDetached()
            closeButton = closeBtn
            customView = view
            val activity = (context as Activity)
            // The video is added before the button, so the button sits on top of it.
            activity.window.addContentView(view, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            activity.window.addContentView(closeBtn, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            after(0.01f){
                positionCustomView(view)
            }
        }
    }

}
