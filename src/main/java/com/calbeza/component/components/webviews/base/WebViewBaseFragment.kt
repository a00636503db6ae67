package com.calbeza.component.components.webviews.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import com.calbeza.component.components.webviews.WebChromeClientFactory
import com.calbeza.component.components.webviews.uiEvents.UIEventMessage_FinishWebView
import i8.WebViewUrls
import k8.BaseFragment
import org.greenrobot.eventbus.Subscribe
import q5.FailToLoadFragment

/**
 * Base of the component's web view pages. The web view is held by the page class (so it outlives
 * a recreated fragment), put in the page's container while the view exists, and loads the
 * address in the fragment's arguments unless it is to carry on from its history. A finish
 * message from the page goes to handleWebViewFinishEventMessage.
 */
abstract class WebViewBaseFragment<VB : ViewBinding> : BaseFragment<VB>(),
    WebChromeClientFactory.ProgressListener, WebChromeClientFactory.FullScreenRequestListener {

    private var hasShadedBackground = true
    private var loadFromHistory = false

    abstract fun getWebViewInstance(): WebView?

    abstract fun setWebViewInstance(webView: WebView?)

    abstract fun getWebviewClient(): WebViewClient

    abstract fun getFailToLoadFragmentClass(): Class<out FailToLoadFragment>

    abstract fun getWebViewContainer(): FrameLayout

    /**
     * The layout of a page that does not inflate a view binding; 0 for those that do.
     */
    @LayoutRes
    abstract fun getInjectLayout(): Int

    abstract fun handleWebViewFinishEventMessage(eventMessage: UIEventMessage_FinishWebView<*>)

    open fun getWebViewProgressBar(): ProgressBar? = null

    /**
     * Whether this page is the last fragment added to its manager, that is the one in front.
     */
    val isFrontFragment: Boolean
        get() = isAdded && parentFragmentManager.fragments.lastOrNull { it.isAdded } === this

    /**
     * Set before onCreate: whether the page darkens what lies behind it.
     */
    fun setHasShadedBackground(hasShadedBackground: Boolean) {
        this.hasShadedBackground = hasShadedBackground
    }

    /**
     * Set when the state is saved: the web view, kept by the page class, then carries on from
     * its history instead of loading the address again.
     */
    fun setLoadFromHistory(loadFromHistory: Boolean) {
        this.loadFromHistory = loadFromHistory
    }

    /**
     * Sets the window's system UI flags while the page shows.
     */
    @Suppress("DEPRECATION")
    open fun setSystemUIVisibility(visibility: Int) {
        activity?.window?.decorView?.systemUiVisibility = visibility
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (hasShadedBackground) {
            view.setBackgroundColor(SHADE_COLOUR)
        }
        val webView = getWebViewInstance() ?: WebView(requireContext()).also { webView ->
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            setWebViewInstance(webView)
            loadFromHistory = false
        }
        webView.webViewClient = getWebviewClient()
        WebChromeClientFactory().setupWebChromeClient(webView, getWebviewClient(), this, this)
        (webView.parent as? ViewGroup)?.removeView(webView)
        getWebViewContainer().addView(
            webView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        if (!loadFromHistory) {
            WebViewUrls.getUrlToLoad(arguments)?.let { webView.loadUrl(it) }
        }
        loadFromHistory = false
    }

    override fun onDestroyView() {
        getWebViewInstance()?.let { (it.parent as? ViewGroup)?.removeView(it) }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // A page that is gone for good, not one being recreated, lets its web view go.
        if (activity?.isChangingConfigurations != true && isRemoving) {
            getWebViewInstance()?.destroy()
            setWebViewInstance(null)
        }
        super.onDestroy()
    }

    @Subscribe
    fun onFinishWebViewMessage(eventMessage: UIEventMessage_FinishWebView<*>) {
        addToUIEventQueue(eventMessage)
    }

    override fun uiReadyToBeUpdated(event: l8.UIEvent) {
        if (event is UIEventMessage_FinishWebView<*>) {
            handleWebViewFinishEventMessage(event)
        }
    }

    /**
     * Shows the load's progress in the page's progress bar, which hides once the load is done.
     */
    override fun onProgressChanged(newProgress: Int) {
        getWebViewProgressBar()?.let {
            it.progress = newProgress
            it.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
        }
    }

    override fun onFullScreenModeChanged(isFullScreen: Boolean) {
        @Suppress("DEPRECATION")
        setSystemUIVisibility(
            if (isFullScreen) View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION else View.SYSTEM_UI_FLAG_VISIBLE
        )
    }

    /**
     * Back goes back in the web view's history while it has one.
     */
    override fun onBackKeyPressed(): Boolean {
        val webView = getWebViewInstance() ?: return false
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    private companion object {
        const val SHADE_COLOUR = 0x99000000.toInt()
    }
}
