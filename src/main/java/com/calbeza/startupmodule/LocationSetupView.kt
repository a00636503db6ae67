/*
 * Runs the startup page that gets the device location confirmed, moving through ViewState values
 * and rebuilding its message, buttons and animations for each one. setViewState records a new
 * state and schedules layout, and onLayoutUpdate then applies that state once, guarded by
 * stateDirty. Geolocation callbacks, the fallback timer, host resume and button taps all feed back
 * into setViewState. LOCATION_CONFIRMED needs both the flow animation (locationGranted) and a
 * permission callback (permissionUpdated), which may arrive in either order. onCreateChildren
 * registers the delegate, display and timer hooks, and onDetachedFromWindow removes them.
 */
package com.calbeza.startupmodule

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.calbeza.geolocationmodule.GeolocationManager
import com.calbeza.geolocationmodule.LocationDelegate
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.Easing
import com.calbeza.gen6.ui.LabelView
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.util.OtsReporter
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.gen6.util.Timer
import com.calbeza.gen6.util.TimerListener
import com.calbeza.sportsbook.ActivityCallbacks
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.AppResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import theme.Theme

class LocationSetupView(context: Context) : SetupPage(context), LocationDelegate, TimerListener, ActivityCallbacks {

    companion object {
        private val FULL_ALPHA             = 1f
        private val ZERO_ALPHA             = 0f
    }

    /**
     * Starts at INITIAL_DESCRIPTION with stateDirty already true, so the first layout pass builds
     * the intro without any setViewState call.
     */
    private var viewState              = ViewState.INITIAL_DESCRIPTION
    private val locationGraphic        = LoadingIndicator(context)
    private val infoPanel              = PulseView(context)
    /**
     * Set by setViewState and cleared by onLayoutUpdate, so each state's one-off work (tweens,
     * timer start, report, dismissal) runs once per change and not on every layout pass.
     */
    private var stateDirty             = true
    /**
     * Set when the flow animation finishes, not by a permission callback. It is one half of the
     * confirmation handshake.
     */
    private var locationGranted        = false
    /**
     * Set by onPermissionGranted. It is the other half of the handshake that
     * onFlowAnimationFinished checks.
     */
    private var permissionUpdated      = false

    private val messageLabel                  = LabelView(context)
    private val primaryButtonLabel: LabelView = LabelView(context)
    private val primaryButtonView             = ScaledViewGroup(context)

    private val secondaryButtonLabel: LabelView = LabelView(context)
    private val secondaryButtonView             = ScaledViewGroup(context)
    /**
     * Gates the secondary button. Only the settings, precise-location and unconfirmed states set
     * it, and nothing clears it.
     */
    private var domainLinkEnabled  = false

    private val logoImage = PooledBitmapView(context)
    /**
     * Fallback for confirmation. It is started when entering CONFIRMING_LOCATION, and
     * onTimerElapsed drops to LOCATION_UNCONFIRMED if no country code has arrived by then.
     */
    private var timer     = Timer(12f, false)

    override val message:              LabelView        get() = messageLabel
    override val primaryButton:        ScaledViewGroup  get() = primaryButtonView
    override val primaryButtonText:    LabelView        get() = primaryButtonLabel
    override val secondaryButton:      ScaledViewGroup  get() = secondaryButtonView
    override val secondaryButtonText:  LabelView        get() = secondaryButtonLabel

    /**
     * Returns early on the same state, so repeated callbacks don't replay a state's animations.
     * Layout is requested on the main dispatcher, so callers on other threads only change fields
     * here.
     */
    private fun setViewState(value: ViewState) {
        if (viewState == value) return

        viewState   = value
        stateDirty  = true
        CoroutineScope(Dispatchers.Main).launch { markNeedsLayout() }
    }

    // onAttached also runs after removal from the parent; tracking starts only when the page is added.
    override fun onAttached() { if (superview != null) GeolocationManager.init(context) }

    /**
     * Applies the current state at most once per change. Each branch sets text and alpha and
     * starts that state's timed follow-ups.
     */
    override fun onLayoutUpdate() {
        super.onLayoutUpdate()

        if (!stateDirty) return
        stateDirty = false

        when(viewState) {
            ViewState.INITIAL_DESCRIPTION -> {
                // Content fades from 0 to 1 over 0.4 after a 0.1 delay, and the graphic intro
                // starts at 0.3, partway into the fade.
                tweenLambdas({ setContentAlpha(it) }, { ZERO_ALPHA }, { FULL_ALPHA }, 0.4f, delay = 0.1f)
                after(0.3f) { playLocationIntro() }

                message.text            = localText.getString(AppResources.Strings.initialDescription)
                primaryButton.visible   = true
                primaryButtonText.text  = localText.getString(AppResources.Strings.initialButton)
            }

            ViewState.ENABLE_LOCATION_SETTINGS -> {
                message.text                = localText.getString(AppResources.Strings.enableLocationSettings)
                primaryButtonText.text      = localText.getString(AppResources.Strings.settingsButton)
                secondaryButtonText.text    = localText.getString(AppResources.Strings.websiteButton)
                domainLinkEnabled           = true

                // Remeasure is needed because the message text changed, and onRemeasure places the
                // primary button from the message position.
                markNeedsMeasure()

                primaryButton.alpha         = FULL_ALPHA
                secondaryButton.alpha       = FULL_ALPHA

                // The spinner stops because confirmation has halted until the user acts.
                locationGraphic.stopAndHide()
            }

            ViewState.LOCATION_UNCONFIRMED -> {
                message.text                = "We have been unable to determine your location"
                primaryButtonText.text      = localText.getString(AppResources.Strings.settingsButton)
                secondaryButtonText.text    = localText.getString(AppResources.Strings.websiteButton)
                domainLinkEnabled           = true

                markNeedsMeasure()

                primaryButton.alpha         = FULL_ALPHA
                secondaryButton.alpha       = FULL_ALPHA

                locationGraphic.stopAndHide()
                AppState.logger.verbose("Generating OTS report from location setup view")
                OtsReporter.report()
            }

            ViewState.ENABLE_PRECISE_LOCATION -> {
                message.text                = localText.getString(AppResources.Strings.enablePreciseLocation)
                primaryButtonText.text      = localText.getString(AppResources.Strings.settingsButton)
                secondaryButtonText.text    = localText.getString(AppResources.Strings.websiteButton)
                domainLinkEnabled           = true

                markNeedsMeasure()

                primaryButton.alpha         = FULL_ALPHA
                secondaryButton.alpha       = FULL_ALPHA

                locationGraphic.stopAndHide()
            }

            ViewState.CONFIRMING_LOCATION -> {
                // The button is hidden while confirming, and handlePrimaryTap ignores taps in this
                // state.
                primaryButton.alpha        = ZERO_ALPHA

                message.text               = localText.getString(AppResources.Strings.confirmingLocation)
                locationGraphic.showSpinner()
                locationGraphic.buildPulseAnim()
                // The fallback counts from the start of each confirmation.
                timer.start()

                // Geolocation work starts one unit after the spinner appears, through
                // startLocationFlow.
                after(1f) { startLocationFlow() }
            }

            ViewState.LOCATION_CONFIRMED -> {
                message.text                = localText.getString(AppResources.Strings.locationConfirmed)
                primaryButton.alpha         = ZERO_ALPHA

                // Timeline: outro and pulse start now, the logo fades at 0.6, and the delegate is
                // told to dismiss the page at 2.5.
                locationGraphic.playOutro()

                infoPanel.runPulse()
                after(0.6f) { fadeOutLogo() }
                after(2.5f) { delegate?.onItemDismissed() }
            }

            ViewState.RESTRICTED_LOCATION -> {
                locationGraphic.playOutro()
                // The restricted text replaces the message after the outro has had 0.4 to run.
                after(0.4f) { showRestrictedMessage() }
            }
        }
    }

    /**
     * Fades the message, primary button and logo together for the intro.
     */
    private fun setContentAlpha(value:   Float) { message.alpha = value; primaryButton.alpha = value; logoImage.alpha = value }
    private fun setMessageAlpha(value: Float) { message.alpha = value }
    private fun setLogoAlpha(value:   Float) { logoImage.alpha = value }

    private fun fadeOutLogo() = tweenLambdas({ setLogoAlpha(it) }, { FULL_ALPHA }, { ZERO_ALPHA }, 0.4f)

    /**
     * The logo starts invisible until the intro fade. The page listens for display insets and the
     * timer before the base class builds its children, then registers with GeolocationManager and
     * wires both buttons.
     */
    override fun onCreateChildren() {
        logoImage.name  = "startupmodule/logo_white.png"
        logoImage.alpha = 0f

        logoImage.resizeBitmap(25f, 118f)

        // Repositions the logo whenever display insets change.
        DisplayState.register(this) { positionLogo(it) }

        addChild(logoImage)
        timer.addListener(this)

        super.onCreateChildren()
        GeolocationManager.registerDelegate(this)
        primaryButton.tapHandler   = { tap -> handlePrimaryTap(tap) }
        secondaryButton.tapHandler = { tap -> openDomainLink(tap) }
    }

    /**
     * The graphic's bottom edge sits 50 above the vertical centre. For example, with height 600
     * and graphic height 100, y = 300 - 50 - 100 = 150. infoPanel shares that origin so the pulse
     * overlays it.
     */
    override fun onRemeasure() {
        ScaledViewGroup.alignments.centerHorizontally(this, logoImage)
        super.onRemeasure()
        locationGraphic.y = (height / 2) - 50 - locationGraphic.height
        ScaledViewGroup.alignments.centerHorizontally(this, locationGraphic)
        infoPanel.y = locationGraphic.y
        infoPanel.x = locationGraphic.x
        // The primary button sits one message line height plus 20 below the message top.
        primaryButton.y = (message.y + ScaledViewGroup.fromPixels(message.label.lineHeight.toFloat())) + 20
    }

    /**
     * Undoes the display, timer and geolocation registrations from onCreateChildren.
     */
    override fun onDetachedFromWindow() {
        DisplayState.unregister(this)
        timer.stop()
        GeolocationManager.getInstance().removeDelegate(this)
        super.onDetachedFromWindow()
    }

    /**
     * Posted to the dispatcher so the state change runs there and not inside the caller.
     */
    override fun onDataRefresh() {
        AppState.dispatcher.post { onLocationSettingsNeeded() }
    }

    override fun onStartLoading() {
        AppState.dispatcher.post { onPreciseLocationNeeded() }
    }

    override fun createViews() {
        infoPanel.alpha = ZERO_ALPHA
        addChild(infoPanel)
        locationGraphic.alpha = ZERO_ALPHA
        addChild(locationGraphic)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }

    override fun onHostPaused() {}

    /**
     * Confirms at once if the flow animation has already finished or the page is still at the
     * intro. Otherwise permissionUpdated lets onFlowAnimationFinished confirm later. The delegate
     * is re-added through a post.
     */
    override fun onPermissionGranted() {
        if (locationGranted || viewState == ViewState.INITIAL_DESCRIPTION) setViewState(ViewState.LOCATION_CONFIRMED)
        permissionUpdated = true
        AppState.dispatcher.post { GeolocationManager.addDelegate(this) }
    }

    /**
     * Runs on return from system settings, which handlePrimaryTap opened after registering with
     * AppDelegate. Only the three waiting states re-check the location, then the page unregisters
     * so later resumes do nothing.
     */
    override fun onHostResumed() {
        if (viewState == ViewState.ENABLE_LOCATION_SETTINGS ||
            viewState == ViewState.ENABLE_PRECISE_LOCATION  ||
            viewState == ViewState.LOCATION_UNCONFIRMED) {
            GeolocationManager.refreshCountry(context)
            setViewState(ViewState.CONFIRMING_LOCATION)
        }

        AppDelegate.removeDelegate(this)
    }
    fun onActivate() {}

    /**
     * Does nothing once a country code exists. Otherwise the check moves to the main looper and
     * re-reads viewState there, since the state may have moved on since the timer fired.
     */
    override fun onTimerElapsed(timer: Timer) {
        if (GeolocationManager.hasCountryCode()) return
        Handler(Looper.getMainLooper()).post {
            if (viewState == ViewState.CONFIRMING_LOCATION) {
                AppState.logger.verbose("Failed to gain location after 10 seconds")
                setViewState(ViewState.LOCATION_UNCONFIRMED)
            }
        }
    }

    /**
     * When already confirming, setViewState would return early and the layout pass that starts the
     * timer would not run, so the timer is restarted here instead.
     */
    fun beginLocationConfirmation() {
        if (viewState == ViewState.CONFIRMING_LOCATION) {
            timer.stop()
            timer.start()
        }

        setViewState(ViewState.CONFIRMING_LOCATION)
        GeolocationManager.refreshCountry(context)
    }

    /**
     * Shows ContactServicesView on top of the page and stops listening to geolocation through a
     * posted removal.
     */
    override fun onLocationRestricted() {
        setViewState(ViewState.RESTRICTED_LOCATION)

        addChild(ContactServicesView(context))
        AppState.dispatcher.post { GeolocationManager.getInstance().removeDelegate(this) }
    }



// -----------------------------------------------------------------------------------------------------------------------------------------------------------------|
//                                                                     Location
// ------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private fun startLocationFlow() {
        // Resets the pulse, fades the message out over 0.2, registers for geolocation only after
        // the fade ends, and marks the animation side done at 0.5.
        infoPanel.resetPulse()

        tweenLambdas({ setMessageAlpha(it) }, { FULL_ALPHA }, { ZERO_ALPHA }, 0.2f, Easing.getEaseIn()).onComplete {
            GeolocationManager.addDelegate(this@LocationSetupView)
        }

        after(0.5f) { onFlowAnimationFinished() }
    }

    // Whichever finishes last, this animation or onPermissionGranted, moves the view to LOCATION_CONFIRMED
    private fun onFlowAnimationFinished() {
        locationGranted = true
        if (permissionUpdated) setViewState(ViewState.LOCATION_CONFIRMED)
    }

    private fun playLocationIntro() =
        locationGraphic.playIntro()

    /**
     * Cancels graphic animations so the intro or pulse doesn't run on into the settings prompt.
     */
    private fun onLocationSettingsNeeded() {
        locationGraphic.cancelAnimations()
        setViewState(ViewState.ENABLE_LOCATION_SETTINGS)
    }

    /**
     * Cancels graphic animations before prompting for precise location.
     */
    private fun onPreciseLocationNeeded() {
        locationGraphic.cancelAnimations()
        setViewState(ViewState.ENABLE_PRECISE_LOCATION)
    }

    /**
     * In the three waiting states this opens system location settings, registering first so
     * onHostResumed re-checks on return. The intro button starts confirmation, and all other
     * states ignore taps.
     */
    private fun handlePrimaryTap(tap: TapEvent) {
        when (viewState) {
            ViewState.ENABLE_LOCATION_SETTINGS, ViewState.LOCATION_UNCONFIRMED,
            ViewState.ENABLE_PRECISE_LOCATION -> {
                AppDelegate.addDelegate(this@LocationSetupView)
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }

            ViewState.INITIAL_DESCRIPTION -> {
                GeolocationManager.refreshCountry(context)
                setViewState(ViewState.CONFIRMING_LOCATION)
            }
            else -> {}
        }
    }

    private fun openDomainLink(tap: TapEvent)  {
        // Opens the last stored domain, or a fixed URL when none is stored. It only works after a
        // waiting state has enabled it.
        if (domainLinkEnabled) context.startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(PreferenceStore.getString(PreferenceKey.LAST_DOMAIN) ?: "https://www.sportsbook.example") })
    }

    /**
     * Keeps the logo 50 below the top inset.
     */
    private fun positionLogo(insets: LayoutMetrics) { logoImage.y = insets.insetTop + 50 }

    private fun showRestrictedMessage() { message.text = "Location is restricted. Restricted location view still to do"}
}
