package d8

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.calbeza.component.R
import com.calbeza.component.components.webviews.WebChromeClientFactory
import com.calbeza.component.components.webviews.uiEvents.UIEventMessage_FinishWebView
import i8.WebViewUrls
import k8.BaseDialogFragment
import l8.UIEvent
import org.greenrobot.eventbus.Subscribe
import q5.FailToLoadFragment

/**
 * Base of the web pages shown as stacking dialogs (the members pages), the dialog flavour of
 * WebViewBaseFragment: the web view is held by the page class, put in the layout's container
 * while the view exists, given the page's bridge, and loads the address in the arguments unless
 * it is to carry on from its history. A finish message from the page goes to
 * handleWebViewFinishEventMessage.
 */
abstract class BaseWebViewFragment : BaseDialogFragment(),
    WebChromeClientFactory.ProgressListener, WebChromeClientFactory.FullScreenRequestListener {

    private var hasShadedBackground = true
    private var loadFromHistory = false
    private var progressBar: ProgressBar? = null

    abstract fun getWebViewInstance(): WebView?

    abstract fun setWebViewInstance(webView: WebView?)

    abstract fun getWebviewClient(): x7.WebviewClient

    abstract fun getFailToLoadFragmentClass(): Class<out FailToLoadFragment>

    abstract fun handleWebViewFinishEventMessage(eventMessage: UIEventMessage_FinishWebView<*>)

    /**
     * The bridge the page posts to; none by default.
     */
    open fun createJavaScriptInterfaceInstance(): JavaScriptInterface? = null

    override fun getInjectLayout(): Int = R.layout.webview_layout

    fun setHasShadedBackground(hasShadedBackground: Boolean) {
        this.hasShadedBackground = hasShadedBackground
    }

    fun setLoadFromHistory(loadFromHistory: Boolean) {
        this.loadFromHistory = loadFromHistory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setRegisterForEvents(true)
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (hasShadedBackground) {
            view.setBackgroundColor(SHADE_COLOUR)
        }
        progressBar = view.findViewById(R.id.webviewProgressBar)
        val webView = getWebViewInstance() ?: WebView(requireContext()).also { webView ->
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            createJavaScriptInterfaceInstance()?.let { webView.addJavascriptInterface(it, JavaScriptInterface.NAME) }
            setWebViewInstance(webView)
            loadFromHistory = false
        }
        webView.webViewClient = getWebviewClient()
        WebChromeClientFactory().setupWebChromeClient(webView, getWebviewClient(), this, this)
        (webView.parent as? ViewGroup)?.removeView(webView)
        (view.findViewById<FrameLayout>(R.id.webviewContainer) as FrameLayout).addView(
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
        progressBar = null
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

    override fun uiReadyToBeUpdated(uiEvent: UIEvent) {
        if (uiEvent is UIEventMessage_FinishWebView<*>) {
            handleWebViewFinishEventMessage(uiEvent)
        }
    }

    /**
     * Shows the load's progress in the progress bar, which hides once the load is done.
     */
    override fun onProgressChanged(newProgress: Int) {
        progressBar?.let {
            it.progress = newProgress
            it.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
        }
    }

    @Suppress("DEPRECATION")
    override fun onFullScreenModeChanged(isFullScreen: Boolean) {
        activity?.window?.decorView?.systemUiVisibility =
            if (isFullScreen) View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION else View.SYSTEM_UI_FLAG_VISIBLE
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
