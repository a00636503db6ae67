/*
 * Wraps an Android WebView in a scaled view group, sets it up when children are created, and
 * passes page lifecycle events, URL interception and JavaScript-bridge messages on to the
 * registered WebEventListener delegates. Script sent to the page is queued while the view is
 * suspended or the page is not ready. It is replayed in the layout pass that follows
 * setSuspended(false). Calls to "nativeAppCallBacks" functions are also held per function name in
 * sportsMethodsAvailable. reload records lastLoadedUrl so that onPageStarted and onPageFinished
 * can tell a reload from a new navigation and run the reload callbacks.
 */
package com.calbeza.gen6.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import app.config.RemoteConfigManager
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.net.UserAgent
import com.calbeza.gen6.reporting.AppEventLogger
import com.calbeza.gen6.validation.ValidationQueue
import delegation.DelegateHolder
import delegation.DelegateList
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt

open class BaseWebView(context: Context, customWebChromeClient: WebChromeClient? = null) : ScaledViewGroup(context), WebPageListener, DelegateHolder<WebEventListener> {

    private var webviewClient : WebPageClient? = null
    private var customUserAgent: String? = null
    private var onScrollHandler: (() -> Unit)? = null
    private var touchHandler: View.OnTouchListener? = null
    /**
     * Set true by onPageStarted and onCreateChildren and false by reload; evaluateJavascript runs
     * script only while this is true and suspended is false.
     */
    private var pageReady = false
    /**
     * Set by setSuspended and consumed once by onSuspendedChanged; reload clears it, so a
     * suspension change made just before a reload is not acted on in the next layout pass.
     */
    private var pendingResume = false
    private var webViewCreateWindowDelegate: UrlFilter? = null
    private val delegateList = DelegateList<WebEventListener>()
    private val chromeClient = customWebChromeClient
    private var webview = ScrollControlWebView(context)
    private var currentURL: String = ""
    private var previousURL: String = ""
    /**
     * Starts true, so any script evaluated before the first setSuspended(false) is queued rather
     * than run.
     */
    private var suspended = true
    private var allowScrolling = true
    /**
     * Scripts held while suspended or not ready, replayed in insertion order by
     * onSuspendedChanged.
     */
    private val messageQueue by lazy { arrayListOf<MessageQueueItem>() }
    private var pendingUrl = ""
    private var pendingHash = ""
    private val loadFinishedQueue by lazy { ValidationQueue() }
    private val reloadQueue by lazy { ValidationQueue() }
    /**
     * Set only by reload, just before webview.reload(); page start and finish events for this URL
     * are treated as a reload.
     */
    private var lastLoadedUrl = ""
    private val renderEndQueue by lazy { ValidationQueue() }
    private val messageHandlers by lazy { AndroidMessageHandlers() }
    private val installedKeys by lazy { mutableMapOf<String, Boolean>() }
    /**
     * Keyed by the text before the first "(" of a nativeAppCallBacks script; a key with an empty
     * list lets calls through, while a missing key or a non-empty list defers them.
     */
    @get:JvmName("sportsMethodsAvailableMap")
    private val sportsMethodsAvailable by lazy { mutableMapOf<String, ArrayList<() -> Unit>>() }

    /**
     * A queued script and its callback, which receives (result, error).
     */
    data class MessageQueueItem(val name:String,val callback:((String?, String?) -> Unit)?)

    /**
     * setSuspended marks the layout dirty, so a change of suspension is acted on in the next layout pass.
     */
    override fun onLayoutUpdate() {
        super.onLayoutUpdate()
        onSuspendedChanged()
    }

    private fun onSuspendedChanged() {
        if(!pendingResume) return
        pendingResume = false
        if(!suspended){
            // The queue is copied and cleared before replay because evaluateJavascript re-adds
            // items when the page is not ready, and adding to the list being iterated would fail.
            val queued = ArrayList(messageQueue)
            messageQueue.clear()
            queued.forEach { evaluateJavascript(it.name, it.callback) }
        }
        // Delegates are told on both suspend and resume.
        getDelegates().forEach { it.onSuspendedChanged(suspended) }
    }

    final override fun onPageStarted(url: String)
    {
        // A start on the reloaded URL drops queued scripts and deferred nativeAppCallBacks calls,
        // so none of them runs against the reloaded page.
        if(url == lastLoadedUrl) {
            messageQueue.clear()
            sportsMethodsAvailable.clear()
        }
        pageReady = true
        getDelegates().forEach { it.onClose2() }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateChildren() {
        // Reuses a client that is already set (subclasses may override getWebviewClient),
        // otherwise creates one with this view as its listener.
        val client = getWebviewClient() ?: WebPageClient(this)
        setWebviewClient(client)

            webview.onScrollHandler = onScrollHandler
            webview.webViewClient = client

            if(chromeClient != null)
                webview.webChromeClient = chromeClient

            (webview.settings).apply {
                javaScriptEnabled = true
                allowFileAccess = true
                builtInZoomControls = false
                setSupportZoom(false)
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
                mediaPlaybackRequiresUserGesture = false
                userAgentString = getCustomUserAgent()
                textZoom = 100
                javaScriptCanOpenWindowsAutomatically = true
                setSupportMultipleWindows(true)
            }


            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true)
            webview.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            webview.setBackgroundColor(0x00000000)

            // One JsMessageBridge per NativeEvent is registered on the handler object that page
            // JavaScript sees as "androidMessageHandlers".
            NativeEvent.values().forEach {
                val handler = JsMessageBridge(it, this)
                messageHandlers.register(it, handler)
            }
            webview.addJavascriptInterface(messageHandlers, "androidMessageHandlers")

            addView(webview, -1)

            AppEventLogger.instance.attachWebInterface(webview)
            RemoteConfigManager.instance.registerWebInterface(webview)

            // Only one pending navigation is consumed; if both are set, pendingUrl wins and
            // pendingHash is left in place.
            when {
                pendingUrl.isNotEmpty() -> {
                    navigateURL(pendingUrl)
                    pendingUrl = ""
                }

                pendingHash.isNotEmpty() -> {
                    navigateToHash(pendingHash)
                    pendingHash = ""
                }
            }

        markNeedsLayout()
        markFrameDirty()
        // Marked ready even before any page has loaded, so scripts evaluated from here on run at
        // once unless suspended.
        pageReady = true

        getDelegates().forEach{ it.onReady() }

        webview.setOverScrollMode(View.OVER_SCROLL_NEVER)
    }

    /**
     * Target Y is in pixels; with null, an animated scroll goes to 0 and a non-animated one keeps
     * the current Y.
     */
    fun scroll(toY : Int? = null, animated:Boolean = true) {
        if(animated)
            animateScrollTo(toY ?: 0)
        else
            webview.scrollTo(0, toY ?: webview.scrollY)

    }

    private fun animateScrollTo(to:Int) {
        // setter, getter and target value of the tweened scroll position
        tweenLambdas({ webview.scrollY = it.roundToInt() }, { webview.scrollY.toFloat() }, { to.toFloat() }, 0.5f)

    }

    final override fun onPageFinished(url: String) {
        if(url == lastLoadedUrl) {
            // Reload callbacks run before the delegates' onReady and before loadFinishedQueue.
            reloadQueue.run()
            getDelegates().forEach{ it.onPageReset() }
        }

        // Touch handling on the page body is reset after every finished load.
        webview.evaluateJavascript("document.body.style.touchAction='initial';", null)
        getDelegates().forEach { it.onReady() }

            // navigateURL and navigateToHash already set currentURL, so a load they started
            // compares equal here. For example, navigateURL("a") then onPageFinished("a") gives
            // previous "a" and current "a", and onUrlChanged is not sent.
            previousURL = this.currentURL
            currentURL = url
            if (currentURL != previousURL && pageReady) {
                getDelegates().forEach { it.onUrlChanged(currentURL, previousURL) }
            }
            // Runs last, so a reload deferred by reload() while a page was loading starts here.
            loadFinishedQueue.run()

    }

    fun scrollToFloatY(toY : Float?) {
        // The value is in layout units and is converted to pixels with scaleByLayout; null keeps
        // the current Y.
        webview.scrollTo(0, toY?.let { scaleByLayout(it) }?.toInt() ?: webview.scrollY)
    }

    fun captureBitmap(rect: ScaledRect?, closure: ((bitmap: Bitmap) -> Unit)?) {
        // Measuring with UNSPECIFIED gives the full content height, so the bitmap spans the whole
        // page, not only the visible area; if the view has no size yet, the closure is never
        // called.
        webview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        if (webview.width > 0 && webview.height > 0) {

            var bitmap = Bitmap.createBitmap(webview.getWidth(), webview.getMeasuredHeight(), Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            canvas.drawBitmap(bitmap, 0f, bitmap.height.toFloat(), Paint())
            webview.draw(canvas)

            rect?.let{
                // The crop is clamped to the bitmap edge: with width 1080, left 1000 and bounds
                // width 200, w becomes 80.
                val w  = min(bitmap.width - it.bounds.left, it.bounds.width())
                val h  = min(bitmap.height - it.bounds.top, it.bounds.height())
                bitmap = Bitmap.createBitmap(bitmap, it.bounds.left, it.bounds.top, w, h)
            }
            closure?.invoke(bitmap)
        }
    }

    final override fun isInteractionEnabled(): Boolean {
        return webview.allowTapping
    }

    final override fun drawContent(rect: ScaledRect, graphicsContext: CanvasRenderer) {
        graphicsContext.fillRect(rect, backgroundColor)
    }

    final override fun addDelegate(delegate: WebEventListener) { delegateList.addDelegate(delegate) }

    override fun shouldOverrideUrl(urlString: String, isMainFrame: Boolean): Boolean
    {
        // Sub-frame loads are never intercepted.
        if(!isMainFrame) return false

        // Matches "mailto:" anywhere in the URL and hands it to the system instead of loading it.
        if(urlString.contains("mailto:")) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlString)).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
            return true
        }
        if(urlString.contains("tel:")) {
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(urlString)).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
            return true
        }

        // Delegates are asked from the most recently added backwards; the first one that returns
        // true stops the loop and cancels the load.
        for(i in getDelegates().size - 1 downTo 0)
            if(getDelegates()[i].shouldInterceptUrl(urlString))
                return true
        return false
    }

     fun installMessageHandler(delegate: MessagePoster, name: NativeEvent) {
        // A handler installed earlier under the same name is removed first, so each name keeps
        // only one adapter.
        if(installedKeys[name.value] != null)
            removeMessageHandler(name)

        installedKeys[name.value] = true
        val handler = MessageHandlerAdapter(name, this, delegate)
        messageHandlers.register(name, handler)
    }

     open fun destroy(){
        // Delegates are dropped first, so none is called while the webview is being destroyed.
        getDelegates().clear()
        webview.destroy()
    }

     fun canGoBack() = webview.canGoBack()

     fun canGoForward() = webview.canGoForward()

    fun evaluateJavascript(js: String, complete: ((String?, String?) -> Unit)? = null) {
        // For example, "nativeAppCallBacks.foo(1)" has the key "nativeAppCallBacks.foo". With no
        // entry, a list holding this call is created and the method returns. The call goes to the
        // webview only when the entry exists and is empty.
        if (js.startsWith("nativeAppCallBacks")) {
            val msg = js.split("(")[0]
            val f = sportsMethodsAvailable[msg]
            // Queue the call unless the method is registered with no pending calls
            if (f == null || f.size > 0) {
                sportsMethodsAvailable[msg] = (f ?: arrayListOf()).apply {
                    add { evaluateJavascript(js, complete) }
                }
                return
            }
        }

            if (!suspended && pageReady) {
                try {
                    // The callback gets (result, null) on success, or (null, "Error evaluating
                    // JS") if the call throws.
                    webview.evaluateJavascript(js) { result -> complete?.invoke(result, null) }
                } catch (e: Exception) {
                    AppState.logger.info("Error evaluating JS", mapOf("Error" to (e.message ?: "")))
                    complete?.invoke(null,"Error evaluating JS")
                }
            } else {
                messageQueue.add(MessageQueueItem(js, complete))
            }
    }

    fun getAllowScrolling() = allowScrolling

    fun getBypassTouches() = webview.bypassTouches

    /**
     * True when the content cannot scroll, or when it can and has already overscrolled.
     */
    fun getCanSwipe(): Boolean = !webview.isScrollable() || webview.isScrollable() && webview.hasOverScrolled

    fun getCurrentURL() = currentURL

    open fun getCustomUserAgent() = customUserAgent ?: UserAgent.mainUserAgent()

    override var height: Float
        get() = super.height
        set(value) { super.height = ceil(value) }

    fun getOnScrollHandler(): (() -> Unit)? = onScrollHandler

    fun getOnTouchHandler(): View.OnTouchListener? = touchHandler

    fun getPreviousURL() = previousURL

    fun getScrollIndicatorInsets() = webview.paddingTop.toFloat()

    fun getScrollIsAtTop() = webview.scrollY == 0

    /**
     * Scroll position converted from pixels to layout units.
     */
    fun getScrollOffset() = Point2(fromPixels(webview.scrollX.toFloat()), fromPixels(webview.scrollY.toFloat()))

    fun getSportsMethodsAvailable(): MutableMap<String, ArrayList<() -> Unit>> = sportsMethodsAvailable

    fun getSuspended() = suspended

    fun getTitle() = webview.getTitle()

    fun getUrl() = webview.getUrl() ?: ""

    fun getWebViewCreateWindowDelegate() = webViewCreateWindowDelegate

    fun getWebview() = webview

    open fun getWebviewClient() = webviewClient

    fun invokeNativeMessage(type: NativeEvent, message: String, data: ByteArray) {

            // Iterates over a copy, so a delegate may add or remove delegates during dispatch;
            // every delegate gets both the text and the data callbacks before type-specific
            // handling.
            getDelegates().toTypedArray().forEach {
                it.onMessageReceived(type, message)
                it.onDataReceived(type, data)
            }

            when(type) {

                NativeEvent.PageRenderEnd -> renderEndQueue.run()

                NativeEvent.UpdateClassificationContext,
                NativeEvent.AppConsoleUpdateClassificationContext -> {
                    // An empty message is passed as null.
                    NavigationManager.updateClassificationContext(context, message.takeIf { it.isNotEmpty() })
                }

                NativeEvent.NavigationAuthorisationFailed -> {
                    NavigationManager.executeNavigationFailure(context, this, message)
                }

                else -> {  }
            }

    }

     fun goBack() = webview.goBack()

     fun goForward() = webview.goForward()

     fun navigateToHash(hash: String) {

        var navigateToUr = ""
        try {
            val encodeHash = URLEncoder.encode(hash, "UTF8")
            navigateToUr = URI("http://localhost:4365/#$encodeHash").toString()
            navigateToUr = URLDecoder.decode(navigateToUr, "UTF8")
        } catch (ex: Exception) {
            AppState.logger.error("Invalid URL requested", mapOf("url" to "http://localhost:4365/#$hash"))
        }

        // Navigating to the URL already shown does not reload; a PageRenderEnd is posted instead,
        // so renderEndQueue callbacks still run.
        if(navigateToUr == currentURL) {
            AppState.util.post { invokeNativeMessage(NativeEvent.PageRenderEnd, "", ByteArray(0)) }
        }else{
            webview.loadUrl(navigateToUr)
            currentURL = navigateToUr
        }

    }

     fun navigateURL(fullUrl: String, comingFromCard: Boolean = false) {

        var navigateToUr = ""
        try {
            val encodeUrl = URLEncoder.encode(fullUrl, "UTF8")
            // Encoding the whole URL, parsing it and decoding it again gives back the original
            // string when it parses.
            navigateToUr = URI(encodeUrl).toString()
            navigateToUr = URLDecoder.decode(navigateToUr, "UTF8")
        } catch (ex: Exception) {
            AppState.logger.error("Invalid URL requested", mapOf("url" to fullUrl))
        }

        // The same-URL shortcut applies only when comingFromCard is true; otherwise the same URL
        // is loaded again.
        if(navigateToUr == currentURL && comingFromCard) {
            AppState.util.post { invokeNativeMessage(NativeEvent.PageRenderEnd, "", ByteArray(0)) }
        }else{
            webview.loadUrl(navigateToUr)
            currentURL = navigateToUr
        }

    }

    final override fun applyLayout() {
        super.applyLayout()
        // The child webview is laid out in pixels converted from this view's layout size.
        webview.layout(0, 0, scaleByLayout(widthInt.toFloat()).toInt(), scaleByLayout(heightInt.toFloat()).toInt())
    }

    fun addRenderEndCallback(func: () -> Unit) {
        renderEndQueue.add(func)
    }

    final override fun scrollTo(x: Int, y: Int) {
        // x is ignored; the call becomes an animated vertical scroll to y.
        scroll(y)
    }

    fun setAllowScrolling(value: Boolean) {
        allowScrolling = value
        webview.allowScrolling = value
    }

    fun setBypassTouches(value: Boolean) {
        webview.bypassTouches = value
    }

    override fun setContentDescription(contentDescription: CharSequence?) { super.setContentDescription(contentDescription) }

    internal fun setCurrentURL(value: String) { currentURL = value }

    open fun setCustomUserAgent(value: String) { customUserAgent = value }

    fun setOnScrollHandler(value: (() -> Unit)?) {
        onScrollHandler = value
        webview.onScrollHandler = onScrollHandler
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setOnTouchHandler(value: View.OnTouchListener?) {
        touchHandler = value
        webview.setOnTouchListener(touchHandler)
    }

    fun setScrollIndicatorInsets(value: Float) {
        webview.setPadding(0,scaleByLayout(value).toInt(),0,0)
    }

    /**
     * Does nothing when the value is unchanged; otherwise it flags the change and marks layout, so
     * onLayoutUpdate replays or holds queued scripts.
     */
    fun setSuspended(value: Boolean) { if (value == suspended) return
        suspended = value; pendingResume = true; markNeedsLayout()
    }

    override fun setUserInteractionEnabled(value: Boolean) {
        webview.allowTapping = value
        super.setUserInteractionEnabled(value)

    }

    fun setWebViewCreateWindowDelegate(value: UrlFilter?){
        webViewCreateWindowDelegate = value
    }

    /**
     * Only replaces the reference; onCreateChildren configures and adds whichever webview is set
     * when it runs.
     */
    fun setWebview(value: ScrollControlWebView) { webview = value }

    open fun setWebviewClient(value: WebPageClient?) {
        webviewClient = value
    }

    override fun setY(y: Float) {
        super.setY(y)
    }

    fun reload(callback: (() -> Unit)? = null) {
        // Does nothing until a page client exists.
        if(getWebviewClient() == null) return

        AppState.logger.info("WebView reloaded", mapOf("url" to getUrl()))

        pendingResume = false
        pageReady = false

        if(callback != null)
            // Run by onPageFinished when the finished URL equals lastLoadedUrl.
            reloadQueue.add(callback)

        AppState.util.post {
            val client = getWebviewClient()
            // If the current page has not finished loading, the reload waits in loadFinishedQueue
            // until it has.
            if(client != null && client.isPageLoaded())
            {
                lastLoadedUrl = getUrl()
                webview.reload()
            }else{
                loadFinishedQueue.add { lastLoadedUrl = getUrl(); webview.reload() }
            }
        }
    }

    final override fun removeDelegate(delegate: WebEventListener) { delegateList.removeDelegate(delegate) }

    fun removeMessageHandler(name: NativeEvent) {
        // Clears the installed mark so a later installMessageHandler for this name does not try to
        // remove it again.
        installedKeys.remove(name.value)
        messageHandlers.unregister(name)
    }

    override fun getDelegates(): ArrayList<WebEventListener> = delegateList.getDelegates()
}
