/*
 * Builds and drives a sign-in panel: on creation it assembles the username and password fields,
 * their clear and reveal icons, the submit, lost-login and demo buttons, and extra sections built
 * from stem data, then slides the panel down from above. A tap on submit runs `login()`, which
 * checks both fields, passes the trimmed username and password to a `LoginPresenter`, dims the
 * form and collapses any earlier error view. The presenter reports back through `showProgress`,
 * `showMembers` and `onConfigReceived`. `loginStartTime` links these callbacks, and
 * `errorMessageContainer` with `errorAnimation` is shared between `login()` and `showMembers` so
 * only one error animation runs at a time.
 */
package login

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calbeza.appsflyermodule.AnalyticsEvent
import com.calbeza.appsflyermodule.AppsFlyerManager
import com.calbeza.cardstack.UrlUtils
import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.FlashVars
import com.calbeza.gen6.data.SportsConfigDelegate
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.reporting.AppEventLogger
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.Easing
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.InputType2
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.Tween
import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.tweenLambdas
import com.calbeza.gen6.ui.withAfterLayout
import com.calbeza.gen6.util.ModuleName
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.loginmodule.LoginHeaderView
import com.calbeza.loginmodule.LoginPresenter
import com.calbeza.loginmodule.LoginStateHolder
import com.calbeza.loginmodule.MembersResponse
import theme.Theme
import java.util.Calendar
import kotlin.math.floor
import kotlin.reflect.full.primaryConstructor

/**
 * Acts as the presenter's view, the delegate for input fields, error messages, overlays and the
 * info popup, and a listener for sports configuration updates.
 */
class LoginView(context: Context): LayoutHost(context), PopupComponent, InputFieldDelegate, com.calbeza.loginmodule.LoginView, SportsConfigDelegate, ErrorMessageDelegate, LoginDelegate, OverlayDelegate {

    companion object {
        /**
         * Read when children are created, in `onRemeasure`, `login()` and `showMembers`. When
         * false the demo button stays attached but gets alpha 0 and height 0.
         */
        var demoMode: Boolean = false
        /**
         * Called 0.3 seconds after the demo button closes the login store.
         */
        var onDemoSelected: (() -> Unit)? = null
    }

    /**
     * Read only once, in `onCreateChildren`, so it must be set before children are created for the
     * checkbox to be added. The checkbox's alpha and checked state are still used when it is not
     * added.
     */
    var canShowKML = false

    private var errorMessageContainer: ErrorMessageView? = null
    private var errorAnimation: Tween? = null
    private var infoPopup: PopupBubble? = null
    /**
     * Null until `showProgress` or `loginCompleted` sets it. `onConfigReceived` uses it to keep
     * the panel open for at least two seconds after the attempt.
     */
    private var loginStartTime: Long? = null

    private val usernameContainer = TextInputContainer(context)
    private val usernameInput: LabelledInputField = usernameContainer.inputField
    private val passwordContainer = TextInputContainer(context)
    private val passwordInput: LabelledInputField = passwordContainer.inputField
    private val keepMeLoggedInCheckbox = CheckboxView(context)
    private val loginButton = AnimatedOverlayView(context)
    private val lostLoginButton = SimpleView(context)
    private val supportLabel = SimpleView(context)
    private val supportSubLabel = SimpleView(context)

    /**
     * Created on the first submit. `login()` sets its `view` to this panel before every call.
     */
    private val loginStandardRequest by lazy { LoginPresenter() }

    private val header = LoginHeaderView(context)

    private val footerContainer: LayoutHost? = null
    private val demoButton = SimpleView(context)

    override var tapHandler: ((TapEvent) -> Unit)? = {}

    private val eyeIcon = PooledBitmapView(context)

    override fun onCreateChildren() {
        // The after-layout block slides the panel in and sets the vertical positions of the two
        // field icons, which are children of this panel rather than of the containers.
        layout = createStackLayout(10f, 20f, 10f, 15f).withAfterLayout {
            // Slide the view in from above, then line the field icons up with their inputs
            tweenLambdas({ y = it }, { -height }, { 0f }, 0.3f, Easing.getEaseOut()).onComplete {
                // Runs only after the 0.3 second slide-in tween finishes.
                scheduleUsernameFocus()
            }
            // Centres the icon vertically on its container. For example, a container at y 100 with
            // height 45 and an icon 20 high gives floor(12.5 + 100) = 112.
            usernameInput.icon?.let { icon ->
                icon.y = floor((usernameContainer.height - icon.height) / 2 + usernameContainer.y)
            }
            // Uses a fixed 45 instead of the icon height. This matches the 45 by 45 size
            // `onRemeasure` gives the reveal icon, so an icon of that size sits at the container's
            // y.
            passwordInput.icon?.let { icon ->
                icon.y = floor((passwordContainer.height - 45) / 2 + passwordContainer.y)
            }
        }
        // Each metrics update copies the top inset to the popup manager and resizes the panel to
        // the screen width. `dismiss` removes this registration.
        DisplayState.register(this) { metrics ->
            PopupManager.topMarginValue = metrics.insetTop
            width = metrics.width
        }
        // Kept out of the parent's layout and placed far above the screen until the slide-in tween
        // moves it to y 0.
        includeInLayout = false
        y = -1000.0f

        usernameInput.inputFieldDelegate = this
        usernameInput.contentType = InputType2.Text
        usernameInput.autoCapitalizationType = null
        usernameInput.caretColor = Theme.caretColour()
        val clearIconView = ClearIconView(context).apply {
            // Clears only the username field.
            tapHandler = {
                usernameInput.text = ""
            }
        }

        usernameInput.icon = clearIconView

        passwordInput.inputFieldDelegate = this
        passwordInput.contentType = InputType2.Password
        passwordInput.caretColor = Theme.caretColour()
        val revealIcon = ScaledViewGroup(context)
        passwordInput.icon = revealIcon
        eyeIcon.name = "loginmodule/Eye-Grey.png"
        // Switches between hidden and visible password entry. Any other content type becomes
        // `Password`.
        revealIcon.tapHandler = {
            val contentType = passwordInput.contentType
            passwordInput.contentType = if (contentType == InputType2.Password) InputType2.VisiblePassword else InputType2.Password
        }

        loginButton.setDelegate(this)

        lostLoginButton.textFormat = TextStyles.smallDetailCenter
        lostLoginButton.tapHandler = { openLostLogin() }

        demoButton.textFormat = TextStyles.smallDetailCenter
        // Closes the login store first, then notifies the demo callback 0.3 seconds later.
        demoButton.tapHandler = {
            LoginStateHolder.store.close()
            after(0.3f) {
                onDemoSelected?.invoke()
            }
        }
        demoButton.setAlpha(if (demoMode) 1f else 0f)
        demoButton.text = "Demo"

        val module = ModuleName.LoginModule
        // Each view gets its text from a key in the login module.
        usernameInput.bindKey("usernameemail", module)

        passwordInput.bindKey("password", module)
        lostLoginButton.bindKey("lostlogin", module)

        supportLabel.bindKey("callgamblersub1", module)
        supportSubLabel.bindKey("calllgamblersub2", module)

        supportLabel.textFormat = TextStyles.wrappedCaption
        supportSubLabel.textFormat = TextStyles.wrappedCaption

        header.height = 50.0f
        addChild(header)

        addChild(usernameContainer)
        addChild(passwordContainer)
        // Depends on `canShowKML` at creation time, because the children are added only once.
        if (canShowKML) {
            addChild(keepMeLoggedInCheckbox)
        }
        addChild(loginButton)
        addChild(lostLoginButton)
        addChild(demoButton)
        // The clear and reveal icons are added to this panel, so both their x (set in
        // `onRemeasure`) and their y (set in the after-layout block) are in panel coordinates.
        addChild(clearIconView)
        addChild(revealIcon)
        revealIcon.addChild(eyeIcon)
        footerContainer?.let { addChild(it) }

        AppState.metrics.sportsConfiguration.addDelegate(this)
        // Uses a stem already in the registry if there is one. Otherwise it subscribes, and the
        // callback reads the registry again and does nothing if the stem is still missing.
        val previousAccountLoginKML = AppState.stemRegistry.getStem("#LM#")
        if (previousAccountLoginKML != null) {
            onLoginDataReceived(previousAccountLoginKML)
        } else {
            AppState.dataProcessor.subscribe("#LM#", url = "/apploginapi/getdata?a=1&") {
                AppState.stemRegistry.getStem("#LM#")?.let { stem ->
                    onLoginDataReceived(stem)
                }
            }
        }

        // Fills the username from the stored cookie, with surrounding spaces trimmed.
        CookieStore.instance.read("aaat", "un")?.let {
            usernameInput.text = prepareUsername(it)
        }
    }

    /**
     * Records the attempt's start time, logs when this attempt comes within three minutes of the
     * previous one, stores this time for the next check, and sends the login analytics event.
     */
    override fun showProgress() {
        loginStartTime = Calendar.getInstance().timeInMillis
        loginButton.markReady()

        val currentTime = loginStartTime
        val latestSessionResumeTime = PreferenceStore.getString(PreferenceKey.PREVIOUS_LOGIN)?.toLong()

        if (currentTime != null && latestSessionResumeTime != null) {
            // 180000 ms is three minutes. With a current time of 1,000,000 and a stored 900,000,
            // 820,000 < 900,000, so the info is logged. With a stored 800,000 nothing is logged.
            if (currentTime - 180000 < latestSessionResumeTime) {
                val disclaimer = "Multiple Login within 3 minute detected"
                val username = AppState.metrics.userName
                val isBiometricsEnabled = LoginStateHolder.store.isBiometricLoginEnabled().toString()
                val isKMLEnabled = LoginStateHolder.store.isKeepMeLoggedInEnabled().toString()
                val countryId = AppState.metrics.countryId

                val info = mapOf(
                    "Username: " to username,
                    "Biometric Login: " to isBiometricsEnabled,
                    "KML Enabled: " to isKMLEnabled,
                    "Country ID" to countryId
                )

                AppState.logger.info(disclaimer, info)
            }
        }
        // Written on every attempt, so the next `showProgress` compares against this one.
        PreferenceStore.putString(PreferenceKey.PREVIOUS_LOGIN, currentTime.toString())

        AppsFlyerManager.logEvent(AnalyticsEvent.Login)
    }

    /**
     * Closes the store only when `showProgress` never ran. Otherwise the start time is already set
     * and closing is left to `onConfigReceived`.
     */
    fun loginCompleted() {
        if (loginStartTime == null) {
            loginStartTime = Calendar.getInstance().timeInMillis
            LoginStateHolder.store.close()
        }
    }

    override fun onConfigReceived(flashVars: FlashVars) {
        val currentTime = Calendar.getInstance().timeInMillis

        // Keep the view on screen for at least this long after login started
        val time = 2000L

        // If 500 ms have passed since the start, the close is posted to the main looper after 1500
        // ms. If 2500 ms have passed, it closes at once. With no start time it also closes at
        // once.
        loginStartTime?.let{ startTime ->
            val delta = currentTime - startTime

            if (delta >= time) {
                LoginStateHolder.store.close()

            } else if (delta < time) {
                Handler(Looper.getMainLooper()).postDelayed(
                    { LoginStateHolder.store.close() },
                    time - delta
                )
            }
        } ?: run {
            LoginStateHolder.store.close()
        }
    }

    /**
     * Handles a members response: it stops the button animation, hides the keyboard, builds a
     * fresh error view from the response and restores the form's full opacity.
     */
    override fun showMembers(response: MembersResponse?) {
        loginButton.reset()
        passwordInput.hideSoftKeyboard()
        errorMessageContainer?.layoutChildren()
        errorMessageContainer = ErrorMessageView(context).apply {
            delegate = this@LoginView
            setErrorMessageContainerViewState(response)

            // Starts from at least 1 so the grow tween never begins at a zero height.
            val currentBottom = if (height > 0f) height else 1f

            width = this@LoginView.width
            height = currentBottom

            // The header, username container and password container are the first three children,
            // so index 3 places the error view directly below the password field.
            this@LoginView.insertChild(this, 3)

            // Once laid out, grow the container from its start height to its full height
            postLayout = {
                height = currentBottom
                postLayout = null
                errorAnimation?.cancel()
                errorAnimation = tweenLambdas({ value ->
                    height = value
                    this@LoginView.scheduleLayout()
                }, { currentBottom }, { originalHeight }, 0.2f)
            }
            markNeedsLayout()
        }
        // Undoes the 0.5 alpha that `login()` applied while the request ran.
        usernameInput.setAlpha(1f)
        passwordInput.setAlpha(1f)
        keepMeLoggedInCheckbox.setAlpha(1f)
        lostLoginButton.setAlpha(1f)
        demoButton.setAlpha(if (demoMode) 1f else 0f)
    }

    override fun onInputChanged() {
        // A change while the username field has focus moves the keyboard to the password field.
        if (usernameInput.hasFocus) {
            passwordInput.showSoftKeyboard()
        }
    }

    fun infoPopupLayoutChanged() {
        infoPopup?.refreshLayout()
    }

    override fun showContactUs() {
        openHelp()
    }

    /**
     * Submits the form, the same as `onDismiss`.
     */
    override fun onInputCleared() {
        login()
    }

    override fun showLostLogin() {
        openLostLogin()
    }

    /**
     * Retry, info-icon and dismiss requests all just close the info popup.
     */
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

    /**
     * Stops the display and configuration callbacks, closes the popup, hides whichever keyboard is
     * open and slides the panel back above the screen over 0.3 seconds.
     */
    fun dismiss() {
        AppState.metrics.sportsConfiguration.removeDelegate(this)
        DisplayState.unregister(this)
        removeInfoPopup()

        // The login store is told the view closed 0.3 seconds after the popup manager finishes the
        // removal.
        PopupManager.removePopup(this, 0.0f, {
            after(0.3f) {
                LoginStateHolder.store.loginViewClosed()
            }
        })
        if (usernameInput.hasFocus) {
            usernameInput.hideSoftKeyboard()
        }
        if (passwordInput.hasFocus) {
            passwordInput.hideSoftKeyboard()
        }

        tweenLambdas({ y = it }, { y }, { -height }, 0.3f, Easing.getEaseOut()).onComplete {
            markNeedsLayout()
        }
    }

    /**
     * Sizes are set before `super.onRemeasure()` so the stack layout uses them. The icons are
     * placed afterwards because their x depends on the final width.
     */
    override fun onRemeasure() {
        usernameContainer.percentWidth = 1f
        usernameContainer.height = 45f

        passwordContainer.percentWidth = 1f
        passwordContainer.height = 45f

        keepMeLoggedInCheckbox.percentWidth = 1f

        loginButton.percentWidth = 1f
        loginButton.height = 45f

        lostLoginButton.paddingTopValue = 3f
        lostLoginButton.percentWidth = 1f

        demoButton.percentWidth = 1f

        supportLabel.paddingTopValue = 5f
        supportLabel.percentWidth = 1f

        supportSubLabel.paddingTopValue = 5f
        supportSubLabel.percentWidth = 1f

        lostLoginButton.height = 35f
        demoButton.height = if (demoMode) 35f else 0f

        supportLabel.autosizeToTextHeight = true
        supportSubLabel.autosizeToTextHeight = true

        footerContainer?.let { position ->
            position.width = width
            position.height = 50f
        }

        super.onRemeasure()
        // Returns early if either icon is missing. `onCreateChildren` sets both.
        val inputFieldClearButton = usernameInput.icon ?: return
        val inputFieldRevealIcon = passwordInput.icon ?: return
        inputFieldRevealIcon.height = 45f
        inputFieldRevealIcon.width = 45f
        // Right-aligns each icon with a 10 unit margin. For example, a width of 400 and an icon
        // width of 45 give x = 345.
        inputFieldClearButton.x = width - (inputFieldClearButton.width + 10)
        inputFieldRevealIcon.x = width - (inputFieldRevealIcon.width + 10)
        ScaledViewGroup.alignments.center(inputFieldRevealIcon, eyeIcon)
        val offsetReference = footerContainer ?: return

        postLayout = {
            offsetReference.x = 0f
        }
        val childView = offsetReference.subviews.firstOrNull() ?: return
        ScaledViewGroup.alignments.centerHorizontally(offsetReference, childView)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }

    /**
     * Hides both keyboards and replaces any open popup with a new bubble anchored to the tapped
     * button.
     */
    override fun onInfoButtonTapped(didTapInfoButton: ScaledViewGroup, withViewState: ErrorMessageView.PopoverViewState) {
        usernameInput.hideSoftKeyboard()
        passwordInput.hideSoftKeyboard()
        removeInfoPopup()

        val popupFlyout = PopupBubble(context)
        popupFlyout.delegate = this
        popupFlyout.attachToSource(didTapInfoButton, withViewState)
        infoPopup = popupFlyout
        AppEventLogger.instance.logEvent("login_info_button_tapped", null)
    }

    /**
     * Validates the fields and either sends the request or highlights the button.
     */
    private fun login() {
        val username = usernameInput.text ?: ""
        val password = passwordInput.text ?: ""
        val hasUsername = username.length > 0
        // A null field counts as empty and shows the required-field warning.
        usernameContainer.inputState = if (hasUsername) InputState.Valid else InputState.RequiredFieldWarning
        val hasPassword = password.length > 0
        passwordContainer.inputState = if (hasPassword) InputState.Valid else InputState.RequiredFieldWarning
        if (hasUsername && hasPassword) {
            loginStandardRequest.view = this
            // Only the username is trimmed. The password is sent exactly as typed.
            loginStandardRequest.login(prepareUsername(username), password, keepMeLoggedInCheckbox.checkboxChecked)
            // Collapses an existing error view to height 0 over 0.2 seconds, then drops the
            // reference so `showMembers` builds a new one.
            if (errorMessageContainer != null) {
                // Collapse the previous error message while the new request runs
                errorAnimation?.cancel()
                val animation = tweenLambdas({ value ->
                    errorMessageContainer?.height = value
                    scheduleLayout()
                }, { errorMessageContainer?.height ?: 0f }, { 0f }, 0.2f)
                animation.onComplete {
                    errorMessageContainer?.layoutChildren()
                    errorMessageContainer = null
                }
                errorAnimation = animation
            }
            // Dims the form until `showMembers` sets alpha back to 1.
            usernameInput.setAlpha(0.5f)
            passwordInput.setAlpha(0.5f)
            keepMeLoggedInCheckbox.setAlpha(0.5f)
            lostLoginButton.setAlpha(0.5f)
            demoButton.setAlpha(if (demoMode) 0.5f else 0f)
            loginButton.reveal()
        } else {
            // Reached when either field is empty. No request is sent.
            loginButton.highlight()
        }
    }

    /**
     * The username as typed or as stored in the cookie, without the spaces a keyboard or a paste
     * leaves around it.
     */
    private fun prepareUsername(username: String): String = username.trim()

    /**
     * Opens the username keyboard 0.2 seconds later, but only on screens taller than 600.
     */
    private fun scheduleUsernameFocus() {
        DisplayState.register { metrics ->
            if (metrics.height > 600f) {
                after(0.2f) {
                    usernameInput.showSoftKeyboard()
                }
            }
        }
    }

    private fun removeInfoPopup() {
        infoPopup?.let { popup ->
            DisplayState.unregister(popup)
            popup.layoutChildren()
        }
        infoPopup = null
    }

    /**
     * For each child stem, builds a section view and its item views from class maps keyed by view
     * type, then appends the support labels.
     */
    private fun onLoginDataReceived(stem: Stem) {
        if (stem.children.size > 0) {
            for (sectionStem in stem.children) {
                // Each stem's component type selects the class that renders it
                val sectionClass = ClassRegistry.iClassMap[sectionStem.data.getString(AttributeKey.viewType) ?: ""] ?: continue
                // A stem with no view type looks up the key "". An unmapped type or a class
                // without a primary constructor skips that stem.
                val section = sectionClass.primaryConstructor?.call(context) ?: continue
                section.stem = sectionStem
                addChild(section)
                for (itemStem in sectionStem.children) {
                    val itemClass = ClassRegistry.tClassMap[itemStem.data.getString(AttributeKey.viewType) ?: ""] ?: continue
                    val item = itemClass.primaryConstructor?.call(context) ?: continue
                    item.stem = itemStem
                    section.addChild(item)
                }
                // Adds the first label when its text is non-empty or null. The second label is
                // skipped only when its text is an empty string, so null text still adds it.
                if (supportLabel.text?.isEmpty() != true) {
                    section.addChild(supportLabel)
                }
                if (supportSubLabel.text?.isEmpty() == true) {
                    continue
                }
                section.addChild(supportSubLabel)
            }
        }
    }

    /**
     * Closes the store, then after 0.3 seconds navigates to the help page with the current
     * language and platform ids.
     */
    private fun openHelp() {
        LoginStateHolder.store.close()
        after(0.3f) {
            NavigationManager.navigate("${UrlUtils.buildHost("www", "help")}/home/mainpage.asp?ibpid=5020&isb=0&lng=${AppState.metrics.languageId}&platformid=${AppState.metrics.platformId}&card=1")
        }
    }

    /**
     * Same order as `openHelp`, but it opens the lost-login page on the members host.
     */
    private fun openLostLogin() {
        LoginStateHolder.store.close()
        after(0.3f) {
            NavigationManager.navigate("${UrlUtils.buildHost("www", "members")}/home/mainpage.asp?ibpid=5380&prd=1&lng=${AppState.metrics.languageId}&platformid=${AppState.metrics.platformId}&card=1")
        }
    }

    /**
     * A 45 by 45 tap target that draws a cross with two 1.0 wide diagonal strokes, each spanning
     * 12 units on both axes.
     */
    class ClearIconView(context: Context) : ScaledViewGroup(context) {

        // Two diagonal strokes forming a cross
        private val crossPoints = arrayOf(Point2(17.0f, 17.0f), Point2(29.0f, 29.0f), Point2(17.0f, 29.0f), Point2(29.0f, 17.0f))

        override fun onCreateChildren() {
            width = 45.0f
            height = 45.0f
            markGraphicsDirty()
        }

        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            graphics.drawLine(Theme.iconStroke(), 1.0f, crossPoints[0], crossPoints[1])
            graphics.drawLine(Theme.iconStroke(), 1.0f, crossPoints[2], crossPoints[3])
        }
    }
}
