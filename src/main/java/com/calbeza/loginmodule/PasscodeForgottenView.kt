/*
 * Runs a slide-in popup with a 50-unit header, a heading, a message and a UsePasswordButton, using
 * the same lifecycle as LoginFormView. onCreateChildren builds the children and subscribes; after
 * layout, the panel tweens down from -height over 0.3 s, and then show() puts it into layout.
 * Pressing the button or a cancellation from LoginStateHolder.store starts slideIn, which removes
 * the popup and tweens the panel up over 0.2 s. dismiss then unsubscribes and calls showLogin only
 * if the button was pressed.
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
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.createCenteredLayout
import com.calbeza.gen6.ui.tweenLambdas
import com.calbeza.gen6.ui.withAfterLayout
import com.calbeza.gen6.util.ModuleName
import theme.Theme

class PasscodeForgottenView(context: Context) : LayoutHost(context), PopupComponent, LoginListener {
    companion object {
        private const val forgottenTextKey  = "forgottenpasscode"
        private const val passcodeTextKey   = "youneedtologintosetanewpasscode"
    }

    override val transitionType: PopupManager.PopupPosition
        get() = PopupManager.PopupPosition.None
    /**
     * True only after the button is pressed; dismiss reads it to decide whether to call showLogin,
     * so a cancellation from the store closes the panel without reopening login.
     */
    private var accepted = false


    /**
     * Public, unlike the other children; its height is fixed at 50 in onCreateChildren before it
     * is added as the first child.
     */
    val topFiller              = LoginHeaderView(context)
    private val label1          = StyledLabel(context, 0).apply {
        percentWidth = 1f
        autosizeToTextHeight = true
        textFormat = TextStyle2(TextStyle.getNormal(15f), Theme.textPrimary(), Gravity.center)
        bindKey(forgottenTextKey, ModuleName.LoginModule)
    }

    private val passcodeView    = StyledLabel(context, 0).apply {
        percentWidth = 1f
        autosizeToTextHeight = true
        textFormat = TextStyle2(TextStyle.getNormal(12f), Theme.textPrimary(), Gravity.center)
        bindKey(passcodeTextKey, ModuleName.LoginModule)
    }

    private val actionButton    = UsePasswordButton(context).apply {
        percentWidth = 1f
        tapHandler = { onAccept() }
    }

    override fun onCreateChildren() {
        // Once laid out, slide down from above the top edge into place
        layout = createCenteredLayout().withAfterLayout {
            tweenLambdas({ y = it }, { -height }, { 0f }, 0.3f, QuarticEasings.quarticInOut)
                .onComplete { show() }
        }

        includeInLayout = false

        // Parks the panel above the screen until the after-layout tween moves it from -height to
        // 0.
        y = -1000f
        this.percentWidth = 1f

        topFiller.height = 50f
        addChild(topFiller)

        addChild(label1)

        val container = LayoutHost(context)
        container.layout = createCenteredLayout(topMargin = 19f, bottomMargin = 43f)
        container.percentWidth = 1f
        addChild(container)
        container.addChild(passcodeView)

        addChild(actionButton)

        // Undone in dismiss; until then, any onLoginCancelled from the store triggers slideIn.
        LoginStateHolder.store.subscribe(this)
    }


    private fun slideIn() {
        includeInLayout = false
        refresh()
        PopupManager.removePopup(this, 0f)
        tweenLambdas({ y = it }, { y }, { -height }, 0.2f, QuarticEasings.quarticInOut)
            .onComplete { dismiss() }
    }

    private fun show() { includeInLayout = true; refresh() }

    /**
     * Runs only when slideIn's tween completes, after the panel has moved up to -height and its
     * popup has been removed.
     */
    private fun dismiss() {
        refresh()
        LoginStateHolder.store.unsubscribe(this)
        if (accepted) LoginStateHolder.store.showLogin()
    }

    override fun onShown() { }

    override fun onLoginCancelled() {
        slideIn()
    }

    override fun onLoginStarted() { }

    override fun onLoginCompleted() { }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }

    private fun onAccept() {
        accepted = true
        slideIn()
    }

    override fun onLoginTypeChanged(loginType: LoginType) {
        super.onLoginTypeChanged(loginType)
    }
}
