/*
 * Runs a popup panel through its lifetime. onCreateChildren builds a heading, a prompt and a
 * continue button, and subscribes to LoginStateHolder.store. After the first layout, the panel
 * tweens y from -height to 0 over 0.3 s, and then show() puts it into layout. Tapping continue and
 * a cancellation from the store both run slideIn, which takes the panel out of layout, removes the
 * popup and tweens it back up to -height over 0.2 s. dismiss then unsubscribes and reopens login
 * only when continue was tapped.
 */
package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.QuarticEasings
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.ui.createCenteredLayout
import com.calbeza.gen6.ui.tweenLambdas
import com.calbeza.gen6.ui.withAfterLayout
import com.calbeza.gen6.util.ModuleName
import theme.Theme

/**
 * Panel that slides down from the top to report a failed authentication.
 */
class LoginFormView(context: Context) : LayoutHost(context), PopupComponent, LoginListener {

    companion object {
        private const val promptKey = "pleaseloginusingyourusernameandpassword"
        private const val authFailedKey = "authenticationfailed"
    }

    override val transitionType: PopupManager.PopupPosition
        get() = PopupManager.PopupPosition.None
    /**
     * Set only by onAccept; a panel closed by onLoginCancelled leaves it false, so dismiss does
     * not call showLogin.
     */
    private var authenticated = false

    private val label1 = SimpleView(context, 0).apply {
        percentWidth = 1f
        autosizeToTextHeight = true
        textFormat = TextStyle2(TextStyle.getNormal(15f), Theme.textPrimary(), Gravity.center, TextOverflow.byWordWrapping)
        bindKey(authFailedKey, ModuleName.LoginModule)
    }

    private val label = SimpleView(context, 0).apply {
        percentWidth = 1f
        autosizeToTextHeight = true
        textFormat = TextStyle2(TextStyle.getNormal(12f), Theme.textSecondary(), Gravity.center, TextOverflow.byWordWrapping)
        bindKey(promptKey, ModuleName.LoginModule)
    }

    private val continueBut = ContinueButtonView(context).apply {
        percentWidth = 1f
        tapHandler = { onAccept() }
    }

    /**
     * Every exit goes through here; dismiss runs only from the tween's onComplete, after the panel
     * has reached -height.
     */
    private fun slideIn() {
        includeInLayout = false
        refresh()
        PopupManager.removePopup(this, 0f)
        tweenLambdas({ y = it }, { y }, { -height }, 0.2f, QuarticEasings.quarticInOut)
            .onComplete { dismiss() }
    }

    private fun show() {
        includeInLayout = true
        refresh()
    }

    /**
     * Reached only after the slide-out tween completes. Unsubscribing pairs with the subscribe in
     * onCreateChildren, so later cancellations no longer reach this panel.
     */
    private fun dismiss() {
        refresh()
        LoginStateHolder.store.unsubscribe(this)
        if (authenticated) LoginStateHolder.store.showLogin()
    }
    
    override fun onCreateChildren() {
        // Once laid out, slide down from above the top edge into place
        layout = createCenteredLayout(topMargin = 25f).withAfterLayout {
            tweenLambdas({ y = it }, { -height }, { 0f }, 0.3f, QuarticEasings.quarticInOut)
                .onComplete { show() }
        }

        // Held out of layout until the entry tween completes and show() turns it back on.
        includeInLayout = false

        // Starts far above the screen so the panel stays hidden until the post-layout tween takes
        // over from -height.
        y = -1000f
        this.percentWidth = 1f
        this.addChild(label1)

        val container = LayoutHost(context)
        container.layout = createCenteredLayout(topMargin = 19f, bottomMargin = 43f)
        container.percentWidth = 1f
        addChild(container)
        container.addChild(label)

        addChild(continueBut)

        // From here on, onLoginCancelled can start slideIn, even while the entry tween is still
        // running.
        LoginStateHolder.store.subscribe(this)
    }

    override fun onShown() { }

    override fun onLoginCancelled() {
        slideIn()
    }

    override fun onLoginStarted() { }

    override fun onLoginCompleted() { }

    /**
     * The flag is set before the slide-out so that dismiss, reached after the tween, sees it.
     */
    private fun onAccept() {
        authenticated = true
        slideIn()
    }
    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }
}
