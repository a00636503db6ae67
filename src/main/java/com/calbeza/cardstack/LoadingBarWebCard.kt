/*
 * Shows a web view under a skeleton loading bar until the page reports the target page has
 * rendered. renderLoadingBar adds the bar and marks the session as loading. When a PageRenderEnd
 * event arrives and the URL fragment contains targetUrl, the bar stops, the card stops listening,
 * the page receives a margin through JavaScript, the delegate is told once, and scrolling is
 * enabled later on the dispatcher.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.WebEventListener
import kotlin.reflect.KClass

open class LoadingBarWebCard(context: Context) : ScaledViewGroup(context), WebEventListener {
    open var loadingBar: SkeletonLoadingBar? = null

    open var webview: BaseWebView? = null

    open var targetUrl = ""
    /**
     * Passed to the page as the margin value, with null sent as 0.
     */
    open var baseline: Number? = null

    var delegate: SwipeListener? = null

    fun setTargetURL(targetUrl: String) {
        this.targetUrl = targetUrl
    }

    open fun hideLoadingBar() {
        loadingBar?.stopLoading()
    }

    fun renderLoadingBar(webview: BaseWebView, loadingBarType: KClass<out SkeletonLoadingBar> = SkeletonLoadingBar::class) {
        // Reflection calls the first constructor with the context alone, so any bar subclass must
        // declare that constructor first.
        loadingBar = (loadingBarType.constructors.first().call(context) as SkeletonLoadingBar).apply {
            width = this@LoadingBarWebCard.getWidth().toFloat()
            // Places the bar 50 units above the bottom, so a height of 800 gives y 750;
            // includeInLayout false keeps layoutChildren from moving it.
            setY(this@LoadingBarWebCard.getHeight().toFloat() - 50)
            includeInLayout = false
            this.webview = webview
            this@LoadingBarWebCard.addChild(this)
        }

        AppState.session?.setLoading(true)
    }

    fun onTargetPageRendered() {
        // Only continue once the URL fragment points at the target page
        if (!(webview?.getCurrentURL()?.split("#") ?: listOf()).let { it.size > 1 && it[1].contains(targetUrl) }) {
            return
        }

        hideLoadingBar()
        webview?.removeDelegate(this)

        webview?.evaluateJavascript((JavascriptMethodRegistry.resolveName(NativeCallback.SetMargin)) + "(${baseline ?: 0})", null)

        delegate?.onLoadingFinished()
        // Clearing the delegate means onLoadingFinished reaches it only once.
        delegate = null
        // Deferred to the dispatcher, so scrolling and relayout happen after this event has been
        // handled.
        AppState.dispatcher.post {
            webview?.setAllowScrolling(true)
            layoutChildren()
        }
    }

    override fun onDataReceived(type: NativeEvent, data: ByteArray) {
        when (type) {
            NativeEvent.PageRenderEnd -> onTargetPageRendered()
            else -> {}
        }
    }

    override fun onPageReset() {}

    override fun onReady() {}

    override fun onSuspendedChanged(suspended: Boolean) {}

    override fun onClose2() {}

    override fun onError() {}
}
