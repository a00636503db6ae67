/*
 * Shows a transparent popup after an unsuccessful biometric login. It holds a wrapped, centred
 * message and a full-width retry label, and tapping the label switches the user to password login.
 * onCreateChildren has two outcomes: if the user is already logged in, it schedules the popup's
 * own removal and builds nothing; otherwise it lays out the two children, centres the popup after
 * the first layout and subscribes to LoginStateHolder.store for login events. Tapping, dismissal,
 * and cancellation while logged in each end by calling PopupManager.removePopup.
 */
package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.PopupManager.PopupPosition
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.withAfterLayoutOnce
import com.calbeza.gen6.util.ModuleName
import theme.Theme

class BiometricLoginView(context: Context) : LayoutHost(context), PopupComponent, LoginListener {

    companion object {
        private const val BIOMETRIC_FAILURE_KEY = "biometricloginwasunsuccessful"
    }

    private val messageLabel = StyledLabel(context).apply {
        percentWidth = ScreenMetrics.fullWidthPercent
        autosizeToTextHeight = true
        textFormat = TextStyle2(
            TextStyle.getBold(15f),
            Theme.messageText(),
            Gravity.center,
            TextOverflow.byWordWrapping
        )
        // The message text comes from the failure key bound under the login module, not from a
        // literal string.
        bindKey(BIOMETRIC_FAILURE_KEY, ModuleName.LoginModule)
    }

    private val retryButton = AuthPasswordLabel(context).apply {
        percentWidth = ScreenMetrics.fullWidthPercent
        // A tap is forwarded to handleTap, which closes this popup and opens password login.
        tapHandler = { this@BiometricLoginView.handleTap(it) }
    }

    var authNotAllowed: Boolean = false

    override fun onCreateChildren() {
        if (AppState.metrics.isLoggedIn) {
            // Dismissal is posted to the dispatcher instead of running inline, and the early
            // return skips the layout, the children and the store subscription.
            AppState.dispatcher.post { dismissView() }
            return
        }

        // Centring runs only after the first layout pass, because the popup's size is known only
        // then and it needs its superview to centre in.
        layout = createStackLayout(20f, 20f, 20f, 10f).withAfterLayoutOnce { centerInSuperview() }
        width = 310f
        makeTransparent()
        addChild(messageLabel)
        addChild(retryButton)
        // Subscribing is what delivers the onLoginStarted and onLoginCancelled calls below.
        LoginStateHolder.store.subscribe(this)
    }

    override fun onLoginStarted() {
    }

    override fun onLoginCancelled() {
        // A cancelled login closes the popup only for a logged-in user; otherwise the popup stays
        // open so the user can retry.
        if (AppState.metrics.isLoggedIn) {
            PopupManager.removePopup(this)
            return
        }
    }

    override val transitionType: PopupPosition
        get() = PopupPosition.None

    override fun onShown() {}

    override fun onDismissed() {
        PopupManager.removePopup(this)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        // The view itself is transparent, so this rounded fill of radius 2 is the only background
        // drawn.
        graphics.fillRoundRect(rect, Theme.popupBackground(), 2f)
    }

    fun handleTap(event: TapEvent) {
        // The popup is removed before password login is requested, so the two are not shown
        // together.
        PopupManager.removePopup(this)
        LoginStateHolder.store.showPasswordLogin()
    }

    fun dismissView() {
        PopupManager.removePopup(this)
    }

    /**
     * Does nothing when there is no parent; otherwise the popup is centred in it once laid out.
     */
    fun centerInSuperview() {
        val s = superview ?: return
        ScaledViewGroup.alignments.center(s, this)
    }

}
