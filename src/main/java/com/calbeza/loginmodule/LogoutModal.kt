/*
 * Builds a full-screen popup from the "#LIM#" stem in the app's stem registry and turns each
 * visible child stem into a view through lookup tables of classes. The inner popups stack their
 * own child stems in the same way and hand each ClickableTextItem a weak dismiss delegate, so a
 * tap removes the enclosing LogoutModal through PopupManager. MembersWebViewPopup loads a members
 * page in a web view, and MembersMessageBridge parses the JSON messages that page posts to reply,
 * close the popup or open an outside URL. HighlightedPhoneText strips marker characters from its
 * text, keeps the marked range for styling and dials a number when that range is tapped.
 */
package com.calbeza.loginmodule

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.DataObject
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.StemLabel
import com.calbeza.gen6.ui.StemObserver
import com.calbeza.gen6.ui.StemView
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.WebEventListener
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.withAfterLayout
import com.calbeza.gen6.ui.withAfterLayoutOnce
import com.calbeza.gen6.util.ModuleName
import com.calbeza.sportsbook.App
import com.google.gson.Gson
import java.lang.ref.WeakReference
import theme.Theme
import kotlin.reflect.full.primaryConstructor

// ============================================================================
// LogoutModal - popup that fills the display and hosts the views described by
// the "#LIM#" stem. Each child stem is turned into a view through LoginStyles.primaryModals.
// ============================================================================
class LogoutModal(context: Context) : LayoutHost(context), PopupComponent {

    /**
     * Registering here makes the modal's size follow the display metrics; onDetachedFromWindow
     * unregisters the same instance, so the two calls must stay paired.
     */
    override fun onCreateChildren() {
        DisplayState.register(this) { fmt -> applyLayoutSize(fmt) }

        val store = AppState.stemRegistry
        // If the registry has no "#LIM#" stem, the modal is shown with no children.
        val mainStem = store.getStem("#LIM#")
        mainStem?.let {
            addStemChildren(it)
        }
    }

    private fun addStemChildren(e: Stem) {
        if (e.visibleChildren.isNotEmpty()) {
            for (item in e.visibleChildren) {
                // Children whose viewType has no entry in primaryModals are skipped rather than
                // failing the whole list.
                val viewClass = LoginStyles.primaryModals[item.data.getString(AttributeKey.viewType)] ?: continue

                // The class is built by reflection with the context as its only argument; a class
                // without a primary constructor is skipped.
                val view = viewClass.primaryConstructor?.call(context) as PopupWebBase? ?: continue
                view.stem = item
                addChild(view)
            }
        }
    }

    private fun applyLayoutSize(fmt: LayoutMetrics) {
        width = fmt.width
        height = fmt.height
    }

    override fun onDismissed() {
    }

    override fun onDetachedFromWindow() {
        // Unregistering runs before the superclass detach, so no metrics callback resizes a view
        // that is leaving the window.
        DisplayState.unregister(this)
        super.onDetachedFromWindow()
    }

    override val transitionType: PopupManager.PopupPosition get() {
        return PopupManager.PopupPosition.None
    }

    override fun onShown() {

    }

    // ============================================================================
    // CLICKABLE TEXT ITEM
    // Button showing the stem's text. A tap tells the delegate to dismiss.
    // ============================================================================
    class ClickableTextItem(context: Context) : StemView(context) {

        override var stem: Stem? = null
        /**
         * The reference is weak so the button does not keep its popup alive; if it is unset or
         * already collected, a tap does nothing.
         */
        var delegate: WeakReference<DismissListener>? = null
        private val title = SimpleView(context, 0)

        override var tapHandler: ((TapEvent) -> Unit)? = { _: TapEvent ->
            val ref2 = this.delegate
            if (ref2 != null) {
                val logoutModal = ref2.get()
                logoutModal?.onDismiss()
            }
        }

        override fun onLayoutUpdate() {
            // Runs on each layout update, so the title picks up any change to the stem's TEXT
            // attribute.
            stem?.data?.getString(AttributeKey.TEXT)?.let { title.bindKey(it, ModuleName.LoginModule) }
        }

        override fun onCreateChildren() {
            makeTransparent()
            // Fixed 305 by 50 size; the containing popups are 325 wide.
            height = 50f
            width = 305f
            title.autosizeToTextWidth = true
            title.autosizeToTextHeight = true
            title.textFormat = LoginStyles.subtitleStyle
            addChild(title)
        }

        override fun onRemeasure() {
            // Centers the title in the button, e.g. a 120-wide title in the 305-wide button gets x
            // = (305 - 120) / 2 = 92.5.
            title.y = (height - title.textStyle.height) / 2
            title.x = (width - title.textStyle.width) / 2
        }

        override fun drawContent(r: ScaledRect, g: CanvasRenderer) {
            g.fillRoundRect(r, Theme.buttonBackground(), 2f)
        }

    }

    interface DismissListener {
        fun onDismiss()
    }

    // ============================================================================
    // STEM LAYOUT POPUP
    // Stacks the views of its child stems (LoginStyles.secondaryModals) and
    // re-aligns itself in the superview after the first layout pass.
    // ============================================================================
    class StemLayoutPopup(context: Context) : PopupWebBase(context),
        DismissListener {

        override var stem: Stem? = null

        /**
         * Does nothing until the popup has a superview, so the alignment only takes effect once it
         * is attached.
         */
        private fun refreshSuperview() {
            val superviewRef = superview
            if (superviewRef != null) {
                alignments.centerVertically(superviewRef, this)
                alignments.alignTop(superviewRef, this)
            }
        }

        override fun onLayoutUpdate() {
            val e = this.stem ?: return

            // Missing or non-numeric padding attributes count as 0; note the argument order passed
            // on is left, right, top, bottom.
            val padding = {
                val topPadding = e.data.getString(AttributeKey.topPadding)?.toFloatOrNull() ?: 0f
                val leftPadding = e.data.getString(AttributeKey.leftPadding)?.toFloatOrNull() ?: 0f
                val items = e.data.getString(AttributeKey.rightPadding)?.toFloatOrNull() ?: 0f
                val of = e.data.getString(AttributeKey.bottomPadding)?.toFloatOrNull() ?: 0f

                createStackLayout(leftPadding, items, topPadding, of)
            }
            // The realignment is attached with the once-only variant, so it runs after the first
            // layout pass and not on later passes.
            layout = padding().withAfterLayoutOnce { refreshSuperview() }
        }

        override fun onCreateChildren() {
            // Width is set before the stem check, so the popup is 325 wide even when it has no
            // stem.
            width = 325f
            val e = this.stem ?: return

            val children = e.visibleChildren

            for (item in children) {
                val viewClass = LoginStyles.secondaryModals[item.data.getString(AttributeKey.viewType)] ?: continue

                // Child classes come from secondaryModals, not the primaryModals table used by
                // LogoutModal.
                val view = viewClass.primaryConstructor?.call(context) as StemView?
                if (view != null) {

                    (view as? ClickableTextItem)?.delegate = WeakReference(this)

                    // Only ClickableTextItem children receive this popup as their dismiss
                    // delegate; other views are added without one.
                    view.stem = item
                    addChild(view)
                }
            }

        }

        override fun drawContent(r: ScaledRect, g: CanvasRenderer) {
            g.fillRoundRect(r, Theme.popupBackground(), 2f)
        }

        /**
         * Removes the whole LogoutModal only when this popup sits directly inside one; otherwise
         * the call has no effect.
         */
        override fun onDismiss() {
            (superview as? LogoutModal)?.let { logoutModal ->
                PopupManager.removePopup(logoutModal)
            }
        }

    }


    // ============================================================================
    // ANIMATED STEM LAYOUT POPUP
    // Like StemLayoutPopup, but after every layout pass it grows by the left padding
    // and re-aligns itself; it also asks the login state to update once built.
    // ============================================================================
    class AnimatedStemLayoutPopup(context: Context) : PopupWebBase(context),
        DismissListener {

        override var stem: Stem? = null

        /**
         * The passed amount is added to the current height, so each call makes the popup taller
         * before it is realigned in its superview.
         */
        private fun expandAndRefresh(height: Float) {
            val superviewRef = superview
            if (superviewRef != null) {
                this.height += height
                alignments.centerVertically(superviewRef, this)
                alignments.alignTop(superviewRef, this)
            }
        }

        override fun onLayoutUpdate() {
            val e = this.stem ?: return

            val topPadding = e.data.getString(AttributeKey.topPadding)?.toFloatOrNull() ?: 0f
            val leftPadding = e.data.getString(AttributeKey.leftPadding)?.toFloatOrNull() ?: 0f
            val items = e.data.getString(AttributeKey.rightPadding)?.toFloatOrNull() ?: 0f
            val of = e.data.getString(AttributeKey.bottomPadding)?.toFloatOrNull() ?: 0f

            // Despite the header comment, the growth is the left padding, applied once: with
            // leftPadding "12" the popup becomes 12 taller after its first layout pass.
            val sizes = leftPadding

            // Runs after the first layout pass only, so leftPadding is added to the height once.
            layout = createStackLayout(leftPadding, items, topPadding, of).withAfterLayoutOnce { expandAndRefresh(sizes) }
        }

        override fun onCreateChildren() {
            width = 325f
            val e = this.stem ?: return

            val children = e.visibleChildren

            for (item in children) {
                val viewClass = LoginStyles.secondaryModals[item.data.getString(AttributeKey.viewType)] ?: continue

                val view = viewClass.primaryConstructor?.call(context) as StemView?
                if (view != null) {

                    (view as? ClickableTextItem)?.delegate = WeakReference(this)

                    view.stem = item
                    addChild(view)
                }
            }
            // The login state update is requested after all children are added, so it runs once
            // per build of this popup.
            LoginStateHolder.store.update()
        }

        override fun drawContent(r: ScaledRect, g: CanvasRenderer) {
            g.fillRoundRect(r, Theme.popupBackground(), 2f)
        }

        /**
         * Same dismissal path as StemLayoutPopup: only a LogoutModal superview is removed.
         */
        override fun onDismiss() {
            (superview as? LogoutModal)?.let { logoutModal ->
                PopupManager.removePopup(logoutModal)
            }
        }

    }


    // ============================================================================
    // MEMBERS WEBVIEW POPUP
    // Contains a web view that displays the members page.
    // ============================================================================
    class MembersWebViewPopup(context: Context) :
        PopupWebBase(context),
        PopupComponent,
        WebEventListener {

        override var stem: Stem? = null

        var webView: BaseWebView = BaseWebView(context)

        private val membersUrl: String

        /**
         * Builds the URL once per instance from the base URL with every "www" replaced by
         * "members", followed by the redirection path and a query holding the page, product and
         * platform ids.
         */
        init {
            val state = AppState
            val domain = ApiHost.Urls.baseUrl(state).replace("www", "members")
            val payload = "/redirectionapi/router?pageid="
            val redirectionParameters = "59&prdid=" + state.metrics.productId + "&platformid=" + state.metrics.platformId
            this.membersUrl = domain + payload + redirectionParameters
        }

        private fun applyWebViewSize(fmt: LayoutMetrics) {
            height = fmt.height
            width = fmt.width
        }

        override fun onCreateChildren() {
            // Keeps the popup sized to the display metrics.
            DisplayState.register { fmt -> applyWebViewSize(fmt) }

            // Excluded from its container's layout, so its size comes only from the metrics
            // callback.
            includeInLayout = false
            webView.setSuspended(false)
            webView.backgroundColor = Theme.webViewBackground()
            addChild(webView)
            // Without a PopupComponent superview the web view is added but never navigates and
            // gets no message handler.
            val popupManager = superview as? PopupComponent ?: return
            webView.navigateURL(membersUrl)
            // The bridge receives the superview, so an IFRAME_COMPLETE message removes that
            // enclosing popup, not this view alone.
            webView.installMessageHandler(MembersMessageBridge(popupManager, webView), NativeEvent.Members)
        }

        override fun onShown() {

        }

        override fun onDismissed() {

        }

        override val transitionType: PopupManager.PopupPosition get() {
            return PopupManager.PopupPosition.None
        }

        override fun onDetachedFromWindow() {
            // The web view is destroyed before the superclass detach runs.
            webView.destroy()
            super.onDetachedFromWindow()
        }

        override fun onClose2() {

        }

        override fun onReady() {

        }
        override fun onError() {

        }
        override fun shouldInterceptUrl(url: String): Boolean {
            super.shouldInterceptUrl(url)
            return false
        }
        override fun onSuspendedChanged(isSuspended: Boolean) {

        }
        override fun onPageReset() {

        }
        /**
         * Keeps the web view the same size as the popup after each remeasure.
         */
        override fun onRemeasure() {
            super.onRemeasure()
            webView.height = height
            webView.width = width
        }

    }

    /**
     * Wraps a HighlightedPhoneText at full screen width and passes its own stem to it.
     */
    class PercentWidthContainer(context: Context) : StemView(context) {
        private var stemView = HighlightedPhoneText(context)

        override fun onCreateChildren() {
            percentWidth = ScreenMetrics.fullWidthPercent
            // The stem is copied once at creation, so it must already be set before
            // onCreateChildren runs.
            stemView.stem = stem
            addChild(stemView)
        }

        override fun onRemeasure() {
            stemView.width = width
        }
    }

    // Label whose text may mark one range with \u0001 characters; that range is
    // highlighted and tapping it dials the number held by the stem.
    class HighlightedPhoneText(context: Context) : StemLabel(context) {
        private var highlightRanges: Array<IntRange> = emptyArray()

        override fun onCreateChildren() {
            // The module name is set before the superclass creates its children, and the bound
            // attribute and style are set after.
            moduleName = ModuleName.LoginModule
            autosizeToTextHeight = true
            super.onCreateChildren()
            stemAttributeName = AttributeKey.TEXT
            textFormat = LoginStyles.titleStyle

        }

        override fun onLayoutUpdate() {
            super.onLayoutUpdate()
            val text = this.stem?.data?.getString(AttributeKey.TEXT) ?: return
            // The text is bound under MainModule here, while moduleName above is LoginModule.
            bindKey(text, ModuleName.MainModule)
        }

        override fun onRemeasure() {
            super.onRemeasure()
            // Sets the container's height to the label's, so the wrapping view grows with the
            // text.
            superview?.height = height
        }

        override var transformBy = { input: String ->
            extractHighlightRanges(input)
        }

        private fun extractHighlightRanges(input: String): String {
            // Ranges are reset on every call, so stale ranges from earlier text never carry over.
            highlightRanges = emptyArray()
            text = input
            var processedText = input

            var hasMore = true
            while (hasMore) {
                val start = processedText.indexOf("\u0001")
                if (start != -1) {
                    // A marker without a partner is still removed, and the loop then stops with no
                    // range added for it.
                    processedText = processedText.replaceFirst("\u0001", "")
                    val end = processedText.indexOf("\u0001")
                    if (end != -1) {
                        processedText = processedText.replaceFirst("\u0001", "")
                        val list = highlightRanges.toMutableList()
                        list.add(start..end)
                        highlightRanges = list.toTypedArray()
                        continue
                    }
                }
                hasMore = false
            }
            // The tap handler is added only when exactly one marked range exists; with none or
            // several, nothing is tappable.
            if (highlightRanges.size == 1) {
                this.addTextRangeTapHandler(highlightRanges[0].first, highlightRanges[0].last) {
                    this.stem?.let {
                        // The number to dial is read from the stem's topPadding attribute; if it
                        // is absent, the tap does nothing.
                        val tel = it.data.getString(AttributeKey.topPadding)
                        tel?.let { phone ->
                            val telNumber = Uri.parse("tel://" + phone)
                            if (telNumber != null) {
                                // Dials by handing a tel URI to an ACTION_VIEW intent, leaving the
                                // dialer choice to the system.
                                val dialIntent = Intent(Intent.ACTION_VIEW).apply { data = telNumber }
                                context?.startActivity(dialIntent)
                            } else {
                                AppState.logger.error("Unable to start call for LastLoginModal")
                            }
                        }
                    }
                }
            }
            return processedText
        }

        /**
         * Each range's end is used as the exclusive span end, so for range 2..4 the span covers
         * indices 2 and 3, the marked text.
         */
        override val attributes: SpannableStringBuilder get() {
            val spannable = SpannableStringBuilder(text)

            for (linkRange in highlightRanges) {
                spannable.setSpan(ForegroundColorSpan(LoginStyles.bodyStyle.color.argb), linkRange.start, linkRange.endInclusive, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(StyleSpan(LoginStyles.bodyStyle.font.style), linkRange.start, linkRange.endInclusive, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            return spannable
        }
    }

    class TextHeaderItem(context: Context) : StemView(context) {

        override var stem: Stem? = null
        val text = StyledLabel(context, 0)

        override fun onCreateChildren() {
            percentWidth = ScreenMetrics.fullWidthPercent
            text.autosizeToTextWidth = true
            text.autosizeToTextHeight = true
            text.textFormat = LoginStyles.titleStyle
            addChild(text)

        }

        override fun onLayoutUpdate() {
            stem?.data?.getString(AttributeKey.TEXT)?.let { text.bindKey(it, ModuleName.LoginModule) }
        }

        override fun onRemeasure() {
            // The header's height follows its text, and the text is centered across the header's
            // width.
            height = text.textStyle.height.toFloat()
            text.x = (width - text.textStyle.width) / 2
        }

    }

    // Handles messages posted by the members page.
    class MembersMessageBridge(private val popupManagerDelegate: PopupComponent, private val webView: BaseWebView) : MessagePoster {

        /**
         * Empty messages are ignored before any parsing is attempted.
         */
        override fun postMessage(message: String) {
            if (message.isEmpty()) return

            // A message that is not valid JSON for MembersPayload is logged and dropped, not
            // passed on as an exception.
            val messageJSON = try {
                Gson().fromJson(message, MembersPayload::class.java)
            } catch (e: Exception) {
                AppState.logger.error("Failed to decode MembersPayload", "Error: ${e.message ?: ""}")
                null
            }

            messageJSON ?: return
            // Only three message values are handled; any other message, or one with a null message
            // field, is ignored.
            when {
                messageJSON.message == "IFRAME_LOADED" -> {
                    // Replies to the page's IFRAME_LOADED message with an IFRAME_HOSTED message of
                    // its own.
                    webView.evaluateJavascript("window.postMessage({ message: \"IFRAME_HOSTED\"})")
                }
                messageJSON.message == "IFRAME_COMPLETE" -> {
                    PopupManager.removePopup(popupManagerDelegate)
                }
                messageJSON.message == "NAV_BROWSER" -> {
                    // A missing url becomes an empty string, which is still handed to the intent.
                    val url = messageJSON.url ?: ""
                    val intent = Uri.parse(url)?.let { Intent(Intent.ACTION_VIEW).apply { data = it } }
                    intent?.let {
                        try {
                            // Nothing opens when there is no current activity; a URL that no
                            // installed app can handle is logged instead of crashing.
                            App.currentActivity?.startActivity(it)
                        } catch (e: ActivityNotFoundException) {
                            AppState.logger.error("Unable to open url for MembersMessageBridge")
                        }
                    }
                }
            }
        }
    }

    /**
     * Every field is nullable, so keys missing from the JSON decode to null; this code reads only
     * message and url.
     */
    @DataObject
    data class MembersPayload(
        var message: String?,
        var loginStateChanged: String?,
        var sessionTerminated: String?,
        var sourceOrigin: String?,
        var source: Int?,
        var url: String?,
        var membersNotificationRequired: String?
    )

    abstract class PopupWebBase(context: Context) : LayoutHost(context),
        StemObserver {

        /**
         * Marked final and empty, so every popup built on this class ignores stem detachment and
         * no subclass can change that.
         */
        final override fun detachStem() {}
    }
}
