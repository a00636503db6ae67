/*
 * Full-screen popup hosting a CustomAgentWebView that loads a members redirection router URL built
 * from the app's product and platform ids. onCreateChildren tracks the display size, installs
 * membersHandler for Members events and then navigates. onRemeasure keeps the web view at the
 * popup's size. Detaching destroys the web view and unregisters from DisplayState.
 */
package com.calbeza.mainmodule

import com.calbeza.cardstack.UrlUtils
import android.content.Context
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledViewGroup

class RedirectWebView(context: Context) : ScaledViewGroup(context), PopupComponent {
    internal val webview: CustomAgentWebView = CustomAgentWebView(context)
    var url: String = ""
    var popupAcceptedCallback: () -> Unit = {}

    /**
     * Answers the page's "members" messages; unless replaced before onCreateChildren, a members
     * message hides this popup.
     */
    var membersHandler: MessagePoster = MessagePoster { PopupManager.removePopup(this) }

    init {
        // Set at construction, so a url assigned after construction but before onCreateChildren is
        // the one loaded.
        this.url = "${UrlUtils.buildHost("www", "members")}/redirectionapi/router?pageid=2&prdid=${AppState.metrics.productId}&platformid=${AppState.metrics.platformId}"
    }

    override fun onCreateChildren() {
        DisplayState.register(this) {
            this.height = it.height
            this.width = it.width
        }
        // Sizing comes from the DisplayState callback registered above.
        this.includeInLayout = false
        this.webview.setSuspended(false)
        this.addChild(webview)

        // Installed before navigateURL, so membersHandler has to be replaced before
        // onCreateChildren for the replacement to take effect.
        webview.installMessageHandler(membersHandler, NativeEvent.Members)

        webview.navigateURL(url)
    }

    override fun onShown() {}

    override fun onDismissed() {}

    override val transitionType: PopupManager.PopupPosition get() {
        return PopupManager.PopupPosition.None
    }

    override fun onRemeasure() {
        webview.width = width
        webview.height = height
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        webview.destroy()
        DisplayState.unregister(this)
    }
}
