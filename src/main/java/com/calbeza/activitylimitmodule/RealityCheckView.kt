package com.calbeza.activitylimitmodule

import android.content.Context
import com.calbeza.cardstack.UrlUtils
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledViewGroup
import com.google.gson.Gson

/**
 * Full-screen popup showing the members site's reality check page at urlPath. The page's
 * "members" messages decide what the delegate is told once it completes.
 */
class RealityCheckView(context: Context) : ScaledViewGroup(context), PopupComponent {
    internal val webview: BaseWebView = BaseWebView(context)
    var urlPath: String = ""
    var membersRealityCheckDelegate: RealityCheckListener? = null

    override fun onCreateChildren() {
        DisplayState.register(this) {
            this.height = it.height
            this.width = it.width
        }
        this.includeInLayout = false
        webview.setSuspended(false)
        addChild(webview)

        webview.installMessageHandler(MessagePoster { onMembersMessage(it) }, NativeEvent.Members)
        webview.navigateURL("${UrlUtils.buildHost("www", "members")}$urlPath")
    }

    private fun onMembersMessage(message: String) {
        if (message.isEmpty()) return
        val payload = try {
            Gson().fromJson(message, MembersPayload::class.java)
        } catch (ex: Exception) {
            AppState.logger.error("Failed to decode MembersPayload", mapOf("Error" to (ex.message ?: "")))
            null
        } ?: return
        if (payload.message != "IFRAME_COMPLETE") return

        PopupManager.removePopup(this)
        val delegate = membersRealityCheckDelegate ?: return
        // A finished session ends the checks; otherwise the timers count again from zero.
        if (payload.sessionTerminated == "1" || payload.loginStateChanged == "1") {
            delegate.dispose()
        } else {
            delegate.resetTimers()
        }
        delegate.unregister()
    }

    override fun onShown() {}

    override fun onDismissed() {}

    override val transitionType: PopupManager.PopupPosition get() = PopupManager.PopupPosition.None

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
