/*
 * Dispatches JSON messages from the casino web view to native actions. postMessage decodes each
 * non-empty message into a CasinoPayload with Gson, logs and drops it if decoding fails, and
 * routes on its message field to handlers that navigate, update cookies and session state, open
 * popups or intents, or post JSON replies back to the page through window.postMessage. The handler
 * subscribes to the login store when built, and each login-type change re-sends the authentication
 * methods reply. Message values not listed are ignored.
 */
package com.calbeza.mainmodule

import com.calbeza.cardstack.UrlUtils
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import com.calbeza.cardstack.GamesCardView
import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.util.OtsReporter
import com.calbeza.loginmodule.ListMode
import com.calbeza.loginmodule.LoginListener
import com.calbeza.loginmodule.LoginStateHolder
import com.calbeza.loginmodule.LoginType
import com.google.gson.Gson
import login.LoginView
import review.ReviewPrompt

class CasinoMessageHandler(
    val casinoWebsiteView: CasinoWebsiteView,
    val context: Context
) : MessagePoster, LoginListener {

    /**
     * Reloads the web view at its current URL; passed as the callback to openPopup for member
     * notification popups.
     */
    fun popupCallback() {
        casinoWebsiteView.webView.navigateURL(casinoWebsiteView.webView.getUrl())
    }

    private fun handleSessionStateChanged(decodedResult: CasinoPayload) {
        val session = decodedResult.session
        // A missing session keeps the previously stored session id, while the replay flags below
        // are set either way.
        if (session != null) {
            CookieStore.instance.sessionId = session
        }
        casinoWebsiteView.replayInProgress = true

        updateLanguageCookie()

        AppState.metrics.sessionState.replayInProgress = true
    }

    /**
     * status goes into the posted JSON as a bare number, sent with target origin "*".
     */
    private fun sendGeolocationStatus(status: Int) {
        casinoWebsiteView.webView.evaluateJavascript(
            "window.postMessage(JSON.stringify({ message: \"Sports_Geolocation_Response\", status: $status" + "}), \"*\")"
        )
    }

    private fun handleGeolocationRequest() {
        val index = casinoWebsiteView.delegate?.getIndex()
        // With an index already known it is sent at once; otherwise a card state listener sends
        // the status later, and with no delegate nothing is sent.
        if (index != null) {
            sendGeolocationStatus(index)
        } else {
            casinoWebsiteView.delegate?.addCardStateListener { status ->
                sendGeolocationStatus(status)
            }
        }
    }

    private fun handleMembersNotifications(decodedResult: CasinoPayload) {
        val notificationSequence = decodedResult.notificationSequence
        if (notificationSequence != null) {
            // Built only when the payload carries a notification sequence; the product id comes
            // from the shared app metrics.
            val url = UrlUtils.buildHost("www", "members") +
                    "/members/services/notifications/process/?em=1&NotificationSequence=$notificationSequence&prdid=${AppState.metrics.productId}"

            casinoWebsiteView.delegate?.openPopup(url) {
                popupCallback()
            }?.also { PopupManager.addPopup(it) }
        }
    }

    private fun handleMinimizeCard(decodedResult: CasinoPayload) {
        // Cards are cleared only for an explicit false (null keeps them) and only when the top
        // card is not a games card.
        if (decodedResult.shouldShowTheCard == false && casinoWebsiteView.topCard !is GamesCardView) {
            casinoWebsiteView.removeAllCards()
        }
    }

    private fun handleNavigation(decodedResult: CasinoPayload) {
        val returnUrl = decodedResult.returnUrl
        // returnUrl and url are handled independently, so one message can act on both.
        if (returnUrl != null) casinoWebsiteView.webView.navigateURL(returnUrl)

        val url = decodedResult.url ?: return

        // We will replace the right part of the url it has this tag in it '{GamingEmbeddedSportsPlatformID}'
        val finalUrl =
            if (url.contains("platform={GamingEmbeddedSportsPlatformID}", false)) {
                url.replace("{GamingEmbeddedSportsPlatformID}", AppState.metrics.platformId)
            } else {
                url
            }

        NavigationManager.navigate(finalUrl)
    }

    private fun handleLaunchPhoneCall(decodedResult: CasinoPayload) {
        val phoneStr = decodedResult.phone
        val phoneUri = Uri.parse("tel://${phoneStr?.removePrefix("tel:")}")
        val phoneIntent = Intent(Intent.ACTION_VIEW).apply {
            data = phoneUri
        }
        context.startActivity(phoneIntent)
    }

    private fun handleLaunchGame(decodedResult: CasinoPayload) {
        val gameUrl = decodedResult.url ?: return
        casinoWebsiteView.delegate?.loadUrl(gameUrl)
    }

    private fun handleOtsReport() {
        OtsReporter.report()
    }

    private fun handleGamingLogin(decodedResult: CasinoPayload) {
        // A missing show_demo flag turns demo mode off; the login list mode is reset to default in
        // every case.
        val showDemo = decodedResult.show_demo ?: false
        LoginView.demoMode = showDemo
        LoginStateHolder.store.setListMode(ListMode.DEFAULT)
    }

    private fun handleAuthenticationMethods() {
        val methods = LoginStateHolder.store.getAuthenticationMethods(context)
        casinoWebsiteView.webView.evaluateJavascript(
            "window.postMessage(JSON.stringify({ message: \"Sports_AuthenticationMethods_Response\", biometrics: \"" +
                    methods.biometrics?.name + "\", passcode: \"" + methods.passcode?.name + "\" }), \"*\")"
        )
    }

    /**
     * Lets DisplayDebugSettings be accepted without any action.
     */
    private fun handleNoOp() {
        // no op
    }

    private fun updateLanguageCookie() {
        // With no cookies for the current URL the stored language cookie is left unchanged.
        val cookiesStr = CookieManager.getInstance().getCookie(casinoWebsiteView.webView.getCurrentURL()) ?: return
        // Takes the digits right after the first "lng="; e.g. "a=1; lng=12x" gives "12". Without
        // "lng=" the whole cookie string is scanned from its start, so the value is usually empty.
        val lng = cookiesStr!!.substringAfter("lng=", cookiesStr).takeWhile { it.isDigit() }
        CookieStore.instance.write("aps03", "lng", lng)
    }

    init {
        // This subscription is what makes onLoginTypeChanged re-send the authentication methods.
        LoginStateHolder.store.subscribe(this)
    }

    override fun postMessage(message: String) {
        // An empty message is ignored, and a new Gson is built for each message.
        if (message != "") {
            val payload = try {
                Gson().fromJson(message, CasinoPayload::class.java)
            } catch (ex: Exception) {
                AppState.logger.error("Failed to decode GamingPayload", mapOf("Error" to (ex.message ?: "")))
                null
            }
            // Covers both a decode exception and Gson returning null, as it does for a JSON null
            // input.
            if (payload == null) return

            // Matching is exact and case-sensitive.
            when (payload.message) {
                "NAV" ->
                    handleNavigation(payload)
                "Sports_OTS_Report" ->
                    handleOtsReport()
                "Gaming_LaunchPhoneCall" ->
                    handleLaunchPhoneCall(payload)
                "Gaming_LaunchGame" ->
                    handleLaunchGame(payload)
                "DisplayDebugSettings" ->
                    handleNoOp()
                "Gaming_UnlockReload" ->
                    casinoWebsiteView.reloadEnabled = true
                "Gaming_LockReload" ->
                    casinoWebsiteView.reloadEnabled = false
                "Gaming_SessionStateChanged" ->
                    handleSessionStateChanged(payload)
                "Gaming_Geolocation_Request" ->
                    handleGeolocationRequest()
                "Gaming_AuthenticationMethods_Request" ->
                    handleAuthenticationMethods()
                "Gaming_Login" ->
                    handleGamingLogin(payload)
                "Gaming_MinimizeCard" ->
                    handleMinimizeCard(payload)
                "Gaming_PromptReview" ->
                    ReviewPrompt.prompt()
                "NAV_MEMBERS_NOTIFICATIONS" ->
                    handleMembersNotifications(payload)
                "Enable_Biometrics" ->
                    LoginStateHolder.store.enableBiometrics()
                "Disable_Biometrics" ->
                    LoginStateHolder.store.disableBiometrics()
                "Enable_PassCode" ->
                    LoginStateHolder.store.enablePassCode()
                "Disable_PassCode" ->
                    LoginStateHolder.store.disablePassCode()
            }
        }
    }

    /**
     * Login start and cancel need no reaction here.
     */
    override fun onLoginStarted() {}
    override fun onLoginCancelled() {}

    override fun onLoginTypeChanged(newLoginType: LoginType) {
        handleAuthenticationMethods()
    }
}
