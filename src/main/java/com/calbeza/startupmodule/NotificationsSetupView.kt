/*
 * Runs a setup page that asks the user to allow push notifications and then leaves the startup
 * flow. A primary tap asks PushManager whether notifications are allowed and, if not, requests the
 * POST_NOTIFICATIONS permission. A grant switches to the enabled state, while a denial, an
 * already-allowed result or a secondary tap fades the content out and reports the item dismissed
 * to the delegate. Each state change goes through setViewState, which sets pendingViewUpdate and
 * requests layout, and onLayoutUpdate then applies the text and animations for the current
 * StartupStep. The view adds itself as an AppDelegate delegate one second after createViews and
 * removes itself on detach or host destroy.
 */
package com.calbeza.startupmodule

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.tweenLambdas
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.calbeza.gen6.ui.AnimationGroup
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.Easing
import com.calbeza.gen6.ui.LabelView
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.Tween
import com.calbeza.gen6.ui.tweenFloat
import com.calbeza.gen6.ui.tweenLambdas
import com.calbeza.gen6.util.Timer
import com.calbeza.gen6.util.TimerListener
import com.calbeza.pushnotificationslib.PushManager
import com.calbeza.sportsbook.ActivityCallbacks
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.AppResources
import com.calbeza.sportsbook.PermissionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import theme.Theme

@SuppressLint("ViewConstructor")
class NotificationsSetupView(context: Context) : SetupPage(context), TimerListener, ActivityCallbacks {

    companion object {
        const val INDEX = 0
    }

    override val message = LabelView(context)
    override val primaryButtonText = LabelView(context)
    override val primaryButton = ScaledViewGroup(context)
    override val secondaryButtonText = LabelView(context)
    override val secondaryButton = ScaledViewGroup(context)

    private val illustration = SplashAnimationView(context)

    private val graphic = PulseView(context)
    private var viewState = StartupStep.INITIAL_DESCRIPTION
    /**
     * Starts true so the first layout pass applies the INITIAL_DESCRIPTION content even though
     * setViewState was never called.
     */
    private var pendingViewUpdate = true
    private val logo = PooledBitmapView(context)

    private var timer = Timer(12f, false)

    /**
     * Repeating the current state is ignored, so layout reruns only on a real change; the layout
     * request is launched on the main dispatcher so it runs on the main thread whichever thread
     * calls this.
     */
    private fun setViewState(state: StartupStep) {

        if (viewState == state) return
        viewState = state
        pendingViewUpdate = true

        CoroutineScope(Dispatchers.Main).launch { markNeedsLayout() }
    }

    override fun onLayoutUpdate() {
        super.onLayoutUpdate()
        // The flag is cleared before the content is applied, so each state change is applied on
        // one layout pass only.
        if (!pendingViewUpdate) return
        pendingViewUpdate = false

        when (viewState) {
            StartupStep.INITIAL_DESCRIPTION -> {
                message.text = localText.getString(AppResources.Strings.NOTIFICATIONS_DESCRIPTION)
                primaryButton.visible = true
                secondaryButton.visible = true
                primaryButtonText.text = localText.getString(AppResources.Strings.NOTIFICATIONS_PRIMARY_BUTTON)
                secondaryButtonText.text = localText.getString(AppResources.Strings.NOTIFICATIONS_SECONDARY_BUTTON)


                // Fades the message and both buttons from 0 to 1 over 0.4s after a 0.1s delay,
                // then chains the logo tween.
                tweenLambdas(
                    set = ::fadeButtons, from = ::zeroStartValue, to = ::oneEndValue, duration = 0.4f, delay = 0.1f
                ).chain(::createLogoAnimation)
            }

            StartupStep.NOTIFICATIONS_ENABLE -> {
                message.text = localText.getString(AppResources.Strings.NOTIFICATIONS_ENABLED_DESCRIPTION)
                // Buttons are hidden by alpha here, so their visible flags stay as they were.
                primaryButton.alpha = 0f
                secondaryButton.alpha = 0f


                //Start animation for notifications enabled
                illustration.startFadeAnimation()

                graphic.alpha = 1f
                graphic.scaleX = 0f
                illustration.y = 0f
                graphic.runPulse()

                // Timeline for the enabled state: the fade and pulse start at once, the angle and
                // offset animations at 0.6s, and the final fade and dismissal at 1.5s.
                after(0.60f) {
                    startIllustrationFade()
                }
                after(1.5f) {
                    showIllustrationAndLogo()
                }
            }
        }
    }

    /**
     * Fades the message from 1 to 0 over 0.2s with ease-in and calls finishSetup when that tween
     * completes; separately, the delegate is told the item was dismissed 0.5s after this call.
     */
    private fun showIllustrationAndLogo() {
        graphic.runFadeIn()
        tweenLambdas(::fadeMessage, ::oneStartValue, ::zeroEndValue, 0.2f, Easing.getEaseIn())
            .onComplete(::finishSetup)
        after(0.5f) { closeDelegate() }
    }

    override fun onCreateChildren() {
        logo.name = "startupmodule/logo_white.png"
        logo.alpha = 0f
        logo.resizeBitmap(25f, 118f)
        // Every DisplayState update places the logo 50 below the top inset.
        DisplayState.register(this) { positionLogo(it) }
        addChild(logo)
        timer.addListener(this)
        super.onCreateChildren()

        primaryButton.tapHandler = ::onPrimaryTapped
        secondaryButton.tapHandler = ::onSecondaryTapped
    }

    override fun onRemeasure() {
        ScaledViewGroup.alignments.centerVertically(this, logo)
        super.onRemeasure()

        // Puts the illustration's bottom edge 50 above the vertical middle, e.g. height 800 and
        // illustration height 200 give y = 400 - 50 - 200 = 150; the pulse graphic then shares the
        // illustration's origin.
        illustration.y = this.height / 2 - 50 - illustration.height
        ScaledViewGroup.alignments.centerVertically(this, illustration)
        graphic.y = illustration.y
        graphic.x = illustration.x

        // Puts the primary button 20 below the message's text height.
        primaryButton.y = message.y + message.textStyle.height + 20
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }

    override fun onHostNewIntent(intent: Intent) {
        super.onHostNewIntent(intent)
    }

    override fun createViews() {
        graphic.alpha = 0f
        addChild(graphic)

        illustration.alpha = 0f
        addChild(illustration)

        // Delegate registration waits one second after the views are created.
        after(1f) {
            registerView()
        }
    }

    private fun onPrimaryTapped(e: TapEvent) {

        // Only the initial description state reacts to the primary button.
        when (viewState) {

            StartupStep.INITIAL_DESCRIPTION -> {
                PushManager.areNotificationsAllowed(::onPermissionResult)

            }

            else -> {

            }
        }
    }

    private fun onPermissionResult(allGranted: Boolean) {
        // If notifications are already allowed, the page is dismissed instead of showing the
        // enabled state.
        if (!allGranted) {
            AppDelegate.requestPermission(
                context,
                PermissionType.POST_NOTIFICATIONS,
                ::onPermissionsResult
            )
        } else {
            dismissWithAnimation()
        }
    }

    private fun onPermissionsResult(result: IntArray) {
        // An empty result array is ignored, and only the first entry is read; codes other than
        // denied or granted do nothing.
        if (result.size == 0) return

        when (result[0]) {
            PackageManager.PERMISSION_DENIED -> {
                dismissWithAnimation()
            }

            PackageManager.PERMISSION_GRANTED -> {
                setViewState(StartupStep.NOTIFICATIONS_ENABLE)
            }
        }
    }

    private fun onSecondaryTapped(e: TapEvent) {
        dismissWithAnimation()
    }

    override fun onHostPaused() {
    }

    override fun onHostResumed() {
    }

    override fun onHostDestroyed() {
        AppDelegate.removeDelegate(this)
    }

    override fun onDetachedFromWindow() {
        DisplayState.unregister(this)
        AppDelegate.removeDelegate(this)
        super.onDetachedFromWindow()
    }

    override fun onTimerElapsed(timer: Timer) {

        // Returns without posting anything when notifications are already allowed; otherwise the
        // state check runs on the main looper.
        if(PushManager.areNotificationsAllowed()) return

        val handler =
            Handler(Looper.getMainLooper())//Create a runnable to execute on main thread
        handler.post {
            if (viewState == StartupStep.NOTIFICATIONS_ENABLE)
                setViewState(StartupStep.NOTIFICATIONS_ENABLE)
        }
    }

    private fun startIllustrationFade() { //Trigger animations
        illustration.startAngleAnimation()
        illustration.startOffsetAnimation()
    }

    private fun dismissWithAnimation() {

        illustration.startFadeAnimation()

        // Builds a 0.2s ease-in group that fades all content, including the logo, from 1 to 0.
        AnimationGroup(
            easeFunction = Easing.getEaseIn(),
            duration = 0.2f,
            animations = *arrayOf(
                tweenFloat({ v -> fadeAllContent(v) }, from = 1f, to = 0f)
            )
        )

        // The delegate's fallback is scheduled at once, while the dismissal is reported 0.5s
        // later.
        delegate?.scheduleFallback()

        after(0.5f) {
            notifyDelegateDismissed()
        }
    }

    private fun fadeButtons(v: Float) {
        message.alpha = v
        primaryButton.alpha = v
        secondaryButton.alpha = v
    }

    /**
     * Same as fadeButtons but also fades the logo.
     */
    private fun fadeAllContent(v: Float) {
        message.alpha = v
        primaryButton.alpha = v
        secondaryButton.alpha = v
        logo.alpha = v
    }

    // Value and update lambdas for the tweens
    private fun zeroDefault(): Float = 0f
    private fun oneDefault(): Float = 1f
    private fun zeroStartValue(): Float = 0f
    private fun oneStartValue(): Float = 1f
    private fun zeroEndValue(): Float = 0f
    private fun oneEndValue(): Float = 1f
    private fun fadeMessage(v: Float) { message.alpha = v }
    private fun fadeLogo(v: Float) { logo.alpha = v }
    private fun positionLogo(it: LayoutMetrics) { logo.y = it.insetTop + 50 }
    /**
     * Starts the illustration's entry animation and then calls onRetryTapped on the delegate, if
     * one is set.
     */
    private fun finishSetup() { illustration.startEntryAnimation(); delegate?.onRetryTapped() }
    private fun registerView() { AppDelegate.addDelegate(this) }
    /**
     * Fades the logo from 1 to 0 over 0.4s; this is the tween chained after the buttons fade in.
     */
    private fun createLogoAnimation(): Tween = tweenLambdas(::fadeLogo, ::oneDefault, ::zeroDefault, 0.4f)
    private fun notifyDelegateDismissed() { delegate?.onItemDismissed() }
    private fun closeDelegate() { delegate?.onItemDismissed() }
}
