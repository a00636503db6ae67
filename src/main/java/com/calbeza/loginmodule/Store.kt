package com.calbeza.loginmodule

import android.content.Context
import android.content.pm.PackageManager
import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.net.UrlVariables
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.sportsbook.App
import java.net.URL

/**
 * The login state machine. showLogin picks the dialog for the saved login mode (the password
 * popup, the passcode popup, or the preference loader while the auth methods are still unknown),
 * tells the listeners when a login starts, completes or is cancelled, and holds the credentials
 * the MOS wrapper requests are sent with.
 */
class Store {

    /**
     * Run once when the current session ends, through logout or clearSession.
     */
    class Callback(private val onSessionEnded: () -> Unit) {
        fun invoke() = onSessionEnded()
    }

    /**
     * What the page is told about each login method: on, off, or not offered on this device.
     */
    enum class MethodState { Enabled, Disabled, Unavailable }

    class AuthenticationMethods(val biometrics: MethodState?, val passcode: MethodState?)

    private val listeners = ArrayList<LoginListener>()
    private val callbacks = ArrayList<Callback>()
    private var dialog: LoginDialogListener? = null
    private var listMode = ListMode.DEFAULT
    private var running = false

    /**
     * Token from the last successful login; the PIN requests send it as StandardAuthenticationToken.
     */
    var standardAuthenticationToken: String? = null

    /**
     * Set while a passcode set up from the page's Enable_PassCode has not been confirmed yet.
     */
    var isPasscodeEnabled = false

    private var pinSetupPending = false

    /**
     * Sent with the next login request.
     */
    var urlVariables: UrlVariables? = null
        private set

    val deviceId: String?
        get() = CookieStore.instance.deviceId

    private val preferences: LoginPreferences
        get() = PreferenceStore.get()

    private val loginMode: SavedLoginMode
        get() = SavedLoginMode.entries.find { it.value == preferences.loginMode } ?: SavedLoginMode.Standard

    fun subscribe(listener: LoginListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unsubscribe(listener: LoginListener) {
        listeners.remove(listener)
    }

    fun add(callback: Callback) {
        callbacks.add(callback)
    }

    fun isActive(): Boolean = dialog != null

    fun isRunning(): Boolean = running

    fun setListMode(mode: ListMode) {
        listMode = mode
        showLogin()
    }

    /**
     * Shows the login for the saved login mode.
     */
    fun showLogin() {
        show(pickDialog(loadPreferences = true))
    }

    fun showPasswordLogin() {
        show(LoginDialogPresenter())
    }

    /**
     * While a login is under way, shows the dialog again once the auth methods have been loaded;
     * the loader itself is not started a second time, so a failed load ends at the password popup.
     */
    fun refresh() {
        if (dialog == null || !running) return
        val next = pickDialog(loadPreferences = false)
        if (next::class != dialog!!::class) show(next)
    }

    private fun pickDialog(loadPreferences: Boolean): LoginDialogListener {
        val authMethods = preferences.authMethods
        return when {
            authMethods == null && loadPreferences -> LoginSession()
            loginMode == SavedLoginMode.Pin && authMethods?.contains(SavedLoginMode.Pin.value) == true -> LoginController()
            loginMode == SavedLoginMode.Fingerprint && authMethods?.contains(SavedLoginMode.Fingerprint.value) == true -> BiometricLoginController()
            else -> LoginDialogPresenter()
        }
    }

    private fun show(next: LoginDialogListener) {
        dialog?.close()
        dialog = next
        if (!running) {
            running = true
            listeners.toList().forEach { it.onLoginStarted() }
        }
        next.onStart()
        next.showLoginDialog(listMode)
    }

    fun close() {
        dialog?.close()
    }

    /**
     * Called once the login view has gone; a login still running then counts as cancelled.
     */
    fun loginViewClosed() {
        dialog?.onDestroyView()
        dialog = null
        if (running) {
            running = false
            listeners.toList().forEach { it.onLoginCancelled() }
        }
    }

    /**
     * The login header's close button: the login is abandoned.
     */
    fun reset() {
        close()
        loginViewClosed()
    }

    fun stop() {
        running = false
        dialog?.onStop()
    }

    /**
     * Drops the session callbacks still waiting.
     */
    fun clear() {
        callbacks.clear()
    }

    /**
     * After a password login, offers biometric login where the device and the site allow it and
     * it is not on yet.
     */
    fun offerBiometrics() {
        val context = App.appContext ?: return
        if (getAuthenticationMethods(context).biometrics != MethodState.Disabled) return
        BiometricLoginDialogs(context).showBiometricPrompt(object : BiometricDelegate {
            override fun onEnable() = enableBiometrics()
            override fun onDefer() {}
        })
    }

    fun onLoginSucceeded() {
        running = false
        AppState.metrics.isLoggedIn = true
        listeners.toList().forEach { it.onLoginCompleted() }
        // the session's configuration (its SST) comes with a casino login's reload
        AppState.metrics.sportsConfiguration.reload(loggedInFromCasino = true)
    }

    /**
     * Tells the listeners the login type, so the pages learn the current login methods. A login
     * still waiting on the members answer goes on to the dialog it now calls for.
     */
    fun update() {
        val type = loginType()
        listeners.toList().forEach { it.onLoginTypeChanged(type) }
        refresh()
    }

    fun update(variables: UrlVariables) {
        urlVariables = variables
        update()
    }

    private fun loginType(): LoginType = when (loginMode) {
        SavedLoginMode.Pin -> LoginType.Passcode
        SavedLoginMode.Fingerprint, SavedLoginMode.Touch -> LoginType.Biometric
        SavedLoginMode.KML -> LoginType.KML
        SavedLoginMode.RememberUser -> LoginType.KMLRememberUser
        SavedLoginMode.Standard -> LoginType.Standard
    }

    fun clearSession() {
        standardAuthenticationToken = null
        AppState.sessionToken = null
        CookieStore.instance.sessionId = null
        val ended = callbacks.toList()
        callbacks.clear()
        ended.forEach { it.invoke() }
    }

    /**
     * Ends the session; the "#LIM#" modal then shows what the site has to say on logging out,
     * when it has anything.
     */
    fun logout() {
        AppState.metrics.isLoggedIn = false
        clearSession()
        AppState.dataProcessor.subscribe(LOGOUT_TOPIC) {
            val context = App.appContext ?: return@subscribe
            if (AppState.stemRegistry.getStem(LOGOUT_TOPIC)?.visibleChildren?.isNotEmpty() == true) {
                PopupManager.addPopupWithDarkwash(LogoutModal(context))
            }
        }
    }

    fun logoutAndRedirect(url: URL) {
        logout()
        NavigationManager.navigate(url.toString())
    }

    fun clearCache() {
        preferences.clearCache()
        PreferenceStore.flush()
    }

    fun isBiometricLoginEnabled(): Boolean = loginMode == SavedLoginMode.Fingerprint

    fun isKeepMeLoggedInEnabled(): Boolean = preferences.rememberLogin

    /**
     * Records whether the last password login asked to be kept logged in.
     */
    fun setKeepMeLoggedIn(keepMeLoggedIn: Boolean) {
        preferences.rememberLogin = keepMeLoggedIn
        PreferenceStore.flush()
    }

    private fun setLoginMode(mode: SavedLoginMode) {
        preferences.loginMode = mode.value
        PreferenceStore.flush()
        update()
    }

    fun getAuthenticationMethods(context: Context): AuthenticationMethods {
        val authMethods = preferences.authMethods
        val hasSensor = context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
        val biometrics = when {
            !hasSensor || authMethods?.contains(SavedLoginMode.Fingerprint.value) == false -> MethodState.Unavailable
            loginMode == SavedLoginMode.Fingerprint || pinSetupPending -> MethodState.Enabled
            else -> MethodState.Disabled
        }
        val passcode = when {
            authMethods?.contains(SavedLoginMode.Pin.value) == false -> MethodState.Unavailable
            loginMode == SavedLoginMode.Pin -> MethodState.Enabled
            else -> MethodState.Disabled
        }
        return AuthenticationMethods(biometrics, passcode)
    }

    /**
     * Sets up a passcode once the PIN rules are known, so weak passcodes are refused; it becomes
     * the login mode once the set-PIN request succeeds.
     */
    fun enablePassCode() {
        isPasscodeEnabled = true
        PinRulesRepository().apply {
            addDelegate(object : PinRulesDelegate {
                override fun onRulesReceived() = showPasscodeSetup()
                override fun onRulesFailed() = showPasscodeSetup()
            })
        }.requestRules()
    }

    private fun showPasscodeSetup() {
        val context = App.appContext ?: return
        PasscodeDialogs.instance.showPasscodeSetup(context)
    }

    fun disablePassCode() {
        if (loginMode == SavedLoginMode.Pin) setLoginMode(SavedLoginMode.Standard)
    }

    fun onPasscodeSet() {
        isPasscodeEnabled = false
        setLoginMode(SavedLoginMode.Pin)
    }

    /**
     * Asks the sensor for a PIN; onPinSetupComplete follows once the server has stored it. The
     * user is told the outcome; a failed setup leaves biometrics off.
     */
    fun enableBiometrics() {
        setPinSetupPending(true)
        val dialogs = App.appContext?.let { BiometricLoginDialogs(it) }
        PinSetupController().apply {
            setListener(object : PasscodeCallback2 {
                override fun onConfirmed() {
                    setPinSetupPending(false)
                    dialogs?.showUnsuccessfulDialog()
                }

                override fun onDismissed() {
                    dialogs?.showEnabledDialog()
                }
            })
        }.requestBiometricAuth()
    }

    fun disableBiometrics() {
        if (loginMode == SavedLoginMode.Fingerprint) setLoginMode(SavedLoginMode.Standard)
    }

    /**
     * While a biometric PIN is being set up, the page is told biometrics are on.
     */
    fun setPinSetupPending(pending: Boolean) {
        pinSetupPending = pending
        update()
    }

    fun onPinSetupComplete() {
        setLoginMode(SavedLoginMode.Fingerprint)
    }

    companion object {
        private const val LOGOUT_TOPIC = "#LIM#"
    }
}
