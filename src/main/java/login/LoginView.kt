package login

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calbeza.appsflyermodule.AppsFlyerEvents
import com.calbeza.appsflyermodule.AppsFlyerManager
import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.data.DataManager
import com.calbeza.gen6.data.FlashVars
import com.calbeza.gen6.data.FlashVarsObserver
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.data.StemAttribute
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.reporting.AppEventLogger
import com.calbeza.gen6.ui.Animation
import com.calbeza.gen6.ui.Animator
import com.calbeza.gen6.ui.Component
import com.calbeza.gen6.ui.Container
import com.calbeza.gen6.ui.ContentType
import com.calbeza.gen6.ui.Easing
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ImageComponent
import com.calbeza.gen6.ui.Label
import com.calbeza.gen6.ui.Layouts
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.Popup
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.StemComponent
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.TextButton
import com.calbeza.gen6.ui.Viewport
import com.calbeza.gen6.util.Keyboard
import com.calbeza.gen6.util.LocalisationModule
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.loginmodule.LoginHeaderView
import com.calbeza.loginmodule.LoginPresenter
import com.calbeza.loginmodule.LoginStateHolder
import com.calbeza.loginmodule.LoginView as LoginRequestDelegate
import com.calbeza.loginmodule.MembersResponse
import components.LoginComponents
import theme.Theme
import java.util.Calendar
import kotlin.math.floor
import kotlin.reflect.full.primaryConstructor

class LoginView(context: Context): Container(context), Popup, InputFieldDelegate, LoginRequestDelegate, FlashVarsObserver, ErrorMessageDelegate, LoginDelegate, OverlayDelegate {

    companion object {
        var demoMode: Boolean = false
        var onDemoSelected: (() -> Unit)? = null
    }

    var canShowKML = false

    private var errorMessageContainer: ErrorMessageView? = null
    private var errorAnimation: Animation? = null
    private var infoPopup: PopupBubble? = null
    private var loginStartTime: Long? = null

    private val usernameContainer = LoginComponents.createUsernameField(context)
    private val usernameInput: LabelledInputField = usernameContainer.getInputField()
    private val passwordContainer = TextInputContainer(context)
    private val passwordInput: LabelledInputField = passwordContainer.inputField
    private val keepMeLoggedInCheckbox = CheckboxView(context)
    private val loginButton = AnimatedOverlayView(context)
    private val lostLoginButton = TextButton(context)
    private val supportLabel = Label(context)
    private val supportSubLabel = Label(context)

    private val loginStandardRequest by lazy { LoginPresenter() }

    private val header = LoginHeaderView(context)

    private val footerContainer: Container? = null
    private val demoButton = TextButton(context)

    override var tapHandler: ((TapEvent) -> Unit)? = {}

    private val eyeIcon = ImageComponent(context)

    override fun initialise() {
        setLayout(Layouts.verticalStack(Layouts.padding(10f, 20f, 10f, 15f)) {
            // Slide the view in from above, then line the field icons up with their inputs
            Animator.animate({ setY(it) }, { -height }, { 0f }, 0.3f, Easing.getEaseOut()).onComplete {
                // Username focus is requested only after the slide-in finishes.
                scheduleUsernameFocus()
            }
            usernameInput.getIcon()?.let { icon ->
                icon.setY(floor((usernameContainer.height - icon.height) / 2 + usernameContainer.y))
            }
            // The password icon is centred against a fixed 45 height, which matches the size it is
            // given in layoutSubviews.
            passwordInput.getIcon()?.let { icon ->
                icon.setY(floor((passwordContainer.height - 45) / 2 + passwordContainer.y))
            }
        })
        // The popup's top offset and width follow the viewport for as long as the view observes
        // it, until dismiss stops observing.
        Viewport.observeSize(this) { size ->
            PopupManager.topMarginValue = size.top()
            width = size.width()
        }
        setIncludeInLayout(false)
        // The view starts off-screen and outside the parent layout. The slide-in animation in the
        // layout callback then moves it to y 0.
        setY(-1000.0f)

        usernameInput.inputFieldDelegate = this
        usernameInput.setContentType(ContentType.Text)
        usernameInput.setAutoCapitalizationType(null)
        usernameInput.setCaretColor(Theme.caretColour())
        val clearIconView = ClearIconView(context).apply {
            tapHandler = {
                usernameInput.setText("")
            }
        }

        usernameInput.setIcon(clearIconView)

        passwordInput.inputFieldDelegate = this
        passwordInput.setContentType(ContentType.Password)
        passwordInput.setCaretColor(Theme.caretColour())
        val revealIcon = Component(context)
        passwordInput.setIcon(revealIcon)
        eyeIcon.setName("loginmodule/Eye-Grey.png")
        // Each tap flips the password field between masked and visible.
        revealIcon.setTapHandler {
            val contentType = passwordInput.getContentType()
            passwordInput.setContentType(if (contentType == ContentType.Password) ContentType.VisiblePassword else ContentType.Password)
        }

        loginButton.setDelegate(this)

        lostLoginButton.setTextFormat(LoginStyles.link())
        lostLoginButton.setTapHandler { openLostLogin() }

        demoButton.setTextFormat(LoginStyles.link())
        demoButton.setTapHandler {
            LoginStateHolder.store.close()
            // The demo callback runs 0.3 s after the module is asked to close.
            Animator.delay(0.3f) {
                onDemoSelected?.invoke()
            }
        }
        // When not in demo mode, the demo button is hidden with alpha 0 here and with height 0 in
        // layoutSubviews, but it stays in the view tree.
        demoButton.setAlpha(if (demoMode) 1f else 0f)
        demoButton.setText("Demo")

        val module = LocalisationModule.LoginModule
        usernameInput.setLocalisedText("usernameemail", module)

        passwordInput.setLocalisedText("password", module)
        lostLoginButton.setLocalisedText("lostlogin", module)

        supportLabel.setLocalisedText("callgamblersub1", module)
        supportSubLabel.setLocalisedText("calllgamblersub2", module)

        supportLabel.setTextFormat(LoginStyles.smallPrint())
        supportSubLabel.setTextFormat(LoginStyles.smallPrint())

        header.setHeight(50.0f)
        addView(header)

        addView(usernameContainer as Component)
        addView(passwordContainer)
        // canShowKML must be set before initialise runs. Setting it later does not add the
        // checkbox.
        if (canShowKML) {
            addView(keepMeLoggedInCheckbox)
        }
        addView(loginButton)
        addView(lostLoginButton)
        addView(demoButton)
        addView(clearIconView)
        addView(revealIcon)
        revealIcon.addView(eyeIcon)
        footerContainer?.let { addView(it) }

        DataManager.config().flashVars().addObserver(this)
        // A cached "#LM#" stem is used directly. Otherwise it is loaded, and nothing is built if
        // the stem is still absent after loading.
        val previousAccountLoginKML = DataManager.stems().getStem("#LM#")
        if (previousAccountLoginKML != null) {
            onLoginDataReceived(previousAccountLoginKML)
        } else {
            DataManager.loader().load("#LM#", path = "/apploginapi/getdata?a=1&") {
                DataManager.stems().getStem("#LM#")?.let { stem ->
                    onLoginDataReceived(stem)
                }
            }
        }

        // The username field is prefilled from the stored cookie value, run through the same
        // prepareUsername used when sending.
        CookieStore.instance.read("aaat", "un")?.let {
            usernameInput.setText(LoginComponents.prepareUsername(it))
        }
    }

    override fun backgroundDimming(): PopupManager.Dimming {
        return PopupManager.Dimming.None
    }

    override fun showProgress() {
        // This timestamp tells flashVarsUpdated how long to keep the view up, and tells
        // loginCompleted that closing is already handled.
        loginStartTime = Calendar.getInstance().timeInMillis
        loginButton.markReady()

        val currentTime = loginStartTime
        val latestSessionResumeTime = PreferenceStore.getString(PreferenceKey.PREVIOUS_LOGIN)?.toLong()

        if (currentTime != null && latestSessionResumeTime != null) {
            // 180000 ms is three minutes. A login is reported when the previous recorded login
            // falls inside that window. For example, a previous login at 1,000,000 and now at
            // 1,100,000 gives 920,000 < 1,000,000, so it is logged.
            if (currentTime - 180000 < latestSessionResumeTime) {
                val disclaimer = "Multiple Login within 3 minute detected"
                val reporter = DataManager.reporter()
                val username = DataManager.config().username()
                val isBiometricsEnabled = LoginStateHolder.store.isBiometricLoginEnabled().toString()
                val isKMLEnabled = LoginStateHolder.store.isKeepMeLoggedInEnabled().toString()
                val countryId = DataManager.config().countryId()

                val info = mapOf(
                    "Username: " to username,
                    "Biometric Login: " to isBiometricsEnabled,
                    "KML Enabled: " to isKMLEnabled,
                    "Country ID" to countryId
                )

                reporter.log(disclaimer, info)
            }
        }
        // currentTime is never null here because it was set above, so the stored value is always a
        // millisecond count that the next login can parse back with toLong.
        PreferenceStore.putString(PreferenceKey.PREVIOUS_LOGIN, currentTime.toString())

        AppsFlyerManager.logEvent(AppsFlyerEvents.Type.Login)
    }

    fun loginCompleted() {
        // The view closes here only when loginSucceeded never ran. After a success, closing is
        // left to flashVarsUpdated.
        if (loginStartTime == null) {
            loginStartTime = Calendar.getInstance().timeInMillis
            LoginStateHolder.store.close()
        }
    }

    override fun flashVarsUpdated(flashVars: FlashVars) {
        val currentTime = Calendar.getInstance().timeInMillis

        // Keep the view on screen for at least this long after login started
        val time = 2000L

        // The view stays up at least 2000 ms after login started. Starting at 10,000 with flash
        // vars arriving at 11,500 gives a delta of 1500, so the close is posted 500 ms later. With
        // no start time, it closes at once.
        loginStartTime?.let{ startTime ->
            val delta = currentTime - startTime

            if (delta >= time) {
                LoginStateHolder.store.close()

            } else if (delta < time) {
                // The delayed close is posted to the main looper, so it runs on the UI thread
                // whichever thread delivered the update.
                Handler(Looper.getMainLooper()).postDelayed(
                    { LoginStateHolder.store.close() },
                    time - delta
                )
            }
        } ?: run {
            LoginStateHolder.store.close()
        }
    }

    override fun showMembers(response: MembersResponse?) {
        loginButton.reset()
        Keyboard.hide(this)
        // Any earlier error message is removed first, so only one is ever shown.
        errorMessageContainer?.remove()
        errorMessageContainer = LoginComponents.createErrorMessageContainer(context).apply {
            delegate = this@LoginView
            setErrorMessageContainerViewState(response)

            // The start height is at least 1, so the grow animation begins from a non-zero height
            // even before the container has been measured.
            val currentBottom = if (height > 0f) height else 1f

            width = this@LoginView.width
            height = currentBottom

            // Index 3 places the error message directly after the header, username and password,
            // which are added first in initialise.
            this@LoginView.addView(this, 3)

            // Once laid out, grow the container from its start height to its full height
            setPostLayout {
                height = currentBottom
                // Clearing the post-layout hook makes the grow animation start once, not on every
                // later layout pass.
                setPostLayout(null)
                // This cancels a collapse still running from login(), so two animations never
                // drive the container height together.
                errorAnimation?.cancel()
                errorAnimation = Animator.animate({ value ->
                    height = value
                    this@LoginView.setNeedsLayout()
                }, { currentBottom }, { originalHeight }, 0.2f)
            }
            setNeedsLayout()
        }
        usernameInput.setAlpha(1f)
        passwordInput.setAlpha(1f)
        keepMeLoggedInCheckbox.setAlpha(1f)
        lostLoginButton.setAlpha(1f)
        demoButton.setAlpha(if (demoMode) 1f else 0f)
    }

    /**
     * Next moves focus only from username to password. From the password field it does nothing.
     */
    override fun onInputChanged() {
        if (usernameInput.getHasFocus()) {
            passwordInput.focus()
        }
    }

    fun infoPopupLayoutChanged() {
        infoPopup?.refreshLayout()
    }

    override fun showContactUs() {
        openHelp()
    }

    override fun onInputCleared() {
        login()
    }

    override fun showLostLogin() {
        openLostLogin()
    }

    override fun onRetryRequested() {
        removeInfoPopup()
    }

    override fun onInfoIconTapped() {
        removeInfoPopup()
    }

    override fun onDismissRequested() {
        removeInfoPopup()
    }

    override fun onContactUsTapped() {
        openHelp()
    }

    override fun onLostLoginTapped() {
        openLostLogin()
    }

    override fun onDismiss() {
        login()
    }

    fun dismiss() {
        // Observers are removed first, so no flash-var or size updates reach the view after
        // dismissal.
        DataManager.config().flashVars().removeObserver(this)
        Viewport.stopObservingSize(this)
        removeInfoPopup()

        // loginViewClosed fires 0.3 s after the popup closes, which matches the 0.3 s slide-out
        // below.
        PopupManager.removePopup(this, 0.0f, {
            Animator.delay(0.3f) {
                LoginStateHolder.store.loginViewClosed()
            }
        })
        // Focused inputs are blurred so the keyboard does not stay open over a closed view.
        if (usernameInput.getHasFocus()) {
            usernameInput.blur()
        }
        if (passwordInput.getHasFocus()) {
            passwordInput.blur()
        }

        Animator.animate({ setY(it) }, { y }, { -height }, 0.3f, Easing.getEaseOut()).onComplete {
            setNeedsLayout()
        }
    }

    override fun layoutSubviews() {
        usernameContainer.setPercentWidth(1f)
        usernameContainer.setHeight(45f)

        passwordContainer.setPercentWidth(1f)
        passwordContainer.setHeight(45f)

        keepMeLoggedInCheckbox.setPercentWidth(1f)

        loginButton.setPercentWidth(1f)
        loginButton.setHeight(45f)

        lostLoginButton.setPaddingTop(3f)
        lostLoginButton.setPercentWidth(1f)

        demoButton.setPercentWidth(1f)

        supportLabel.setPaddingTop(5f)
        supportLabel.setPercentWidth(1f)

        supportSubLabel.setPaddingTop(5f)
        supportSubLabel.setPercentWidth(1f)

        lostLoginButton.setHeight(35f)
        demoButton.setHeight(if (demoMode) 35f else 0f)

        supportLabel.autosizeToTextWidth = true
        supportSubLabel.autosizeToTextHeight = true

        footerContainer?.let { position ->
            position.width = width
            position.height = 50f
        }

        super.layoutSubviews()
        // Icon placement stops here if either field has no icon.
        val inputFieldClearButton = usernameInput.getIcon() ?: return
        val inputFieldRevealIcon = passwordInput.getIcon() ?: return
        inputFieldRevealIcon.setHeight(45f)
        inputFieldRevealIcon.setWidth(45f)
        // Icons sit 10 from the right edge. With a width of 360 and a 45-wide icon, x is 305.
        inputFieldClearButton.setX(width - (inputFieldClearButton.width + 10))
        inputFieldRevealIcon.setX(width - (inputFieldRevealIcon.width + 10))
        Component.alignment().centreHorizontally(inputFieldRevealIcon, eyeIcon)
        Component.alignment().centreVertically(inputFieldRevealIcon, eyeIcon)
        val offsetReference = footerContainer ?: return

        setPostLayout {
            offsetReference.setX(0f)
        }
        val childView = offsetReference.getSubviews()?.firstOrNull() ?: return
        Component.alignment().centreHorizontally(offsetReference, childView)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }

    override fun onInfoButtonTapped(didTapInfoButton: ScaledViewGroup, withViewState: ErrorMessageView.PopoverViewState) {
        usernameInput.blur()
        passwordInput.blur()
        removeInfoPopup()

        val popupFlyout = PopupBubble(context)
        popupFlyout.delegate = this
        popupFlyout.attachToSource(didTapInfoButton, withViewState)
        infoPopup = popupFlyout
        AppEventLogger.instance.logEvent("login_info_button_tapped", null)
    }

    private fun login() {
        val username = usernameInput.getText() ?: ""
        val password = passwordInput.getText() ?: ""
        val hasUsername = username.length > 0
        usernameContainer.inputState = if (hasUsername) InputState.Valid else InputState.RequiredFieldWarning
        val hasPassword = password.length > 0
        passwordContainer.inputState = if (hasPassword) InputState.Valid else InputState.RequiredFieldWarning
        // The request is sent only when both fields are non-empty. An empty or null field is
        // marked with a required-field warning instead.
        if (hasUsername && hasPassword) {
            loginStandardRequest.view = this
            loginStandardRequest.login(LoginComponents.prepareUsername(username), password, keepMeLoggedInCheckbox.getCheckboxChecked())
            // The old error collapses to 0 and is removed only when the animation completes.
            // errorMessageContainer stays set until then, so a new failure can replace it.
            if (errorMessageContainer != null) {
                // Collapse the previous error message while the new request runs
                errorAnimation?.cancel()
                val animation = Animator.animate({ value ->
                    errorMessageContainer?.height = value
                    setNeedsLayout()
                }, { errorMessageContainer?.height ?: 0f }, { 0f }, 0.2f)
                animation.onComplete {
                    errorMessageContainer?.remove()
                    errorMessageContainer = null
                }
                errorAnimation = animation
            }
            // Inputs are dimmed while the request runs, and loginFailed restores them to full
            // alpha.
            usernameInput.setAlpha(0.5f)
            passwordInput.setAlpha(0.5f)
            keepMeLoggedInCheckbox.setAlpha(0.5f)
            lostLoginButton.setAlpha(0.5f)
            demoButton.setAlpha(if (demoMode) 0.5f else 0f)
            loginButton.reveal()
        } else {
            loginButton.highlight()
        }
    }

    private fun scheduleUsernameFocus() {
        Viewport.observeSize { size ->
            if (size.height() > 600f) {
                Animator.delay(0.2f) {
                    usernameInput.focus()
                }
            }
        }
    }

    private fun removeInfoPopup() {
        infoPopup?.let { popup ->
            Viewport.stopObservingSize(popup)
            popup.remove()
        }
        infoPopup = null
    }

    private fun onLoginDataReceived(stem: Stem) {
        if (stem.children().size > 0) {
            for (sectionStem in stem.children()) {
                // Each stem's component type selects the class that renders it
                val sectionClass = LoginComponentRegistry.sections()[sectionStem.attributes().get(StemAttribute.componentType()) ?: ""] ?: continue
                val section = sectionClass.primaryConstructor?.call(context) as LoginSection? ?: continue
                section.setStem(sectionStem)
                addView(section)
                for (itemStem in sectionStem.children()) {
                    val itemClass = LoginComponentRegistry.items()[itemStem.attributes().get(StemAttribute.componentType()) ?: ""] ?: continue
                    val item: StemComponent = itemClass.primaryConstructor?.call(context) as LoginSectionItem? ?: continue
                    item.setStem(itemStem)
                    section.addView(item)
                }
                if (supportLabel.getText()?.isEmpty() != true) {
                    section.addView(supportLabel)
                }
                if (supportSubLabel.getText()?.isEmpty() == true) {
                    continue
                }
                section.addView(supportSubLabel)
            }
        }
    }

    private fun openHelp() {
        // Navigation happens 0.3 s after the close request, not immediately.
        LoginStateHolder.store.close()
        Animator.delay(0.3f) {
            NavigationManager.navigate("${DataManager.hostUrl("www", "help")}/home/mainpage.asp?ibpid=5020&isb=0&lng=${DataManager.config().languageId()}&platformid=${DataManager.config().platformId()}&card=1")
        }
    }

    private fun openLostLogin() {
        LoginStateHolder.store.close()
        Animator.delay(0.3f) {
            NavigationManager.navigate("${DataManager.hostUrl("www", "members")}/home/mainpage.asp?ibpid=5380&prd=1&lng=${DataManager.config().languageId()}&platformid=${DataManager.config().platformId()}&card=1")
        }
    }

    class ClearIconView(context: Context) : Component(context) {

        // Two diagonal strokes forming a cross
        private val crossPoints = arrayOf(Point2(17.0f, 17.0f), Point2(29.0f, 29.0f), Point2(17.0f, 29.0f), Point2(29.0f, 17.0f))

        override fun initialise() {
            width = 45.0f
            height = 45.0f
            setNeedsRender()
        }

        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            graphics.drawLine(Theme.iconStroke(), 1.0f, crossPoints[0], crossPoints[1])
            graphics.drawLine(Theme.iconStroke(), 1.0f, crossPoints[2], crossPoints[3])
        }
    }
}
