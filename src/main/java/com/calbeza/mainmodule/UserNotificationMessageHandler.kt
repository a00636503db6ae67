/*
 * Handles JSON messages from the user notification popup's web view. The decoded message field
 * selects an action: adding the popup, toggling the login flag, reloading the page, navigating in
 * the app, opening the browser, or switching the domain. Each recognised action returns early. Any
 * other message goes to the OAuth handler, together with the raw JSON, when that handler
 * recognises it.
 */
package com.calbeza.mainmodule

import com.calbeza.cardstack.UrlUtils
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.util.Analytics
import com.calbeza.gen6.util.AnalyticsKey
import com.calbeza.loginlib.oauth.messagehandler.OAuthMembersMessageHandler
import com.calbeza.sportsbook.App
import com.google.gson.Gson
import java.net.MalformedURLException
import java.net.URL

internal class UserNotificationMessageHandler(private val userNotificationPopup: RedirectWebView): MessagePoster {

    /**
     * Created lazily the first time an unrecognised message is checked, and bound to the popup's
     * web view.
     */
    private val messageHandler: OAuthMembersMessageHandler by lazy {
        OAuthMembersMessageHandler(userNotificationPopup.webview)
    }

    private fun logResult(decodedResult: UserNotificationsMembersPayload) {
        // Sends the decoded fields, the user name, the country and the popup URL as one JSON
        // string under a single analytics key.
        Analytics.logEvent(AnalyticsKey.UserNotificationPopup,"""{"${AnalyticsKey.LogNotificationResult.key}": "DecodedResultMessage: ${decodedResult.message}, Username: ${AppState.metrics.userName}, CountryID: ${AppState.metrics.countryId}, MembersNotificationRequired: ${decodedResult.membersNotificationRequired}, DecodedResultURL: ${decodedResult.url}, LoginStateChanged: ${decodedResult.loginStateChanged}, Popup URL: ${userNotificationPopup.url}, SessionTerminated: ${decodedResult.sessionTerminated}"}""")
    }

    override fun postMessage(message: String) {
        if (message.isEmpty()) {
            return
        }
        // A decoding failure is logged and ends handling; a literal JSON null also decodes to null
        // and returns without logging.
        val decodedResult = try {
            Gson().fromJson(message, UserNotificationsMembersPayload::class.java)
        }catch (ex: Exception){
            AppState.logger.error("Failed to decode MembersPayload", mapOf("Error" to (ex.message ?: "")))
            null
        } ?: return
        decodedResult.message?.let {
            when (it) {
                "IFRAME_COMPLETE" -> {
                    logResult(decodedResult)
                    // The flags are the strings "1". A login change or a session termination
                    // toggles the logged-in flag rather than setting a new value. When a members
                    // notification is required, the page reloads instead of the popup being added.
                    if (decodedResult.loginStateChanged == "1" || decodedResult.sessionTerminated == "1") {
                        AppState.metrics.isLoggedIn = !AppState.metrics.isLoggedIn
                        if (decodedResult.membersNotificationRequired == "1") {
                            userNotificationPopup.webview.reload()
                        } else {
                            PopupManager.addPopupWithDarkwash(userNotificationPopup)
                        }
                    } else {
                        PopupManager.addPopupWithDarkwash(userNotificationPopup)
                    }

                    // The popup's default callback does nothing, so calling it unset is harmless
                    userNotificationPopup.popupAcceptedCallback.invoke()

                    // Drops the handled notification from the front of the list; on an empty list
                    // nothing happens.
                    AppState.metrics.userNotifications.removeFirstOrNull()
                    return
                }

                "IFRAME_LOADED" -> {
                    // Replies with an IFRAME_HOSTED message posted inside the popup's page.
                    userNotificationPopup.webview.evaluateJavascript("window.postMessage({ message: \"IFRAME_HOSTED\"})")
                    logResult(decodedResult)
                    return
                }

                "NAV_MEMBERS" -> {
                    PopupManager.addPopupWithDarkwash(userNotificationPopup)
                    // Builds the members hosted-redirect URL from the product and platform IDs,
                    // with card=1 appended.
                    NavigationManager.navigate(UrlUtils.buildHost("www", "members") + "/he/helpers/HostedRedirect.aspx?prdid=" + AppState.metrics.productId + "&platformid=" + AppState.metrics.platformId + "&card=1")
                    return
                }
                "NAV_BROWSER" -> {
                    val uri = Uri.parse(decodedResult.url ?: "") ?: return
                    val intent = Intent(android.content.Intent.ACTION_VIEW)
                    intent.data = uri
                    // With no activity available, nothing is launched; an
                    // ActivityNotFoundException is only logged.
                    try {
                        App.activity?.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        AppState.logger.error("Unable to open url for usernotification popup")
                    }
                    return
                }
                "NAV_DOMAIN" -> {
                    PopupManager.addPopupWithDarkwash(userNotificationPopup)
                    try {
                        // Replaces the configured domain and reloads the sports configuration. A
                        // url that fails to parse leaves the domain unchanged and is logged, along
                        // with the url or a note that it was null.
                        AppState.config.domain = URL(decodedResult.url)
                        AppState.metrics.sportsConfiguration.reload()
                    } catch (ex: MalformedURLException) {
                        decodedResult.url?.let { var_url ->
                            AppState.logger.error("unable to get url from NAV_DOMAIN usernotification popup", mapOf("Error" to "$var_url"))
                        } ?: AppState.logger.error("unable to get url from NAV_DOMAIN usernotification popup", mapOf("Error" to "decodedResult.url is NULL in message received"))
                    }
                    return
                }
                "NAV_3RDPARTY" -> {
                    // A url containing card| adds the popup and navigates to the text between the
                    // first and second bars; for example, card|/promo navigates to /promo. Any
                    // other url is navigated to as given, and a null url becomes an empty string.
                    val variableUrl = if (decodedResult.url?.contains("card|") == true) {
                        PopupManager.addPopupWithDarkwash(userNotificationPopup)
                        val arrUrl = decodedResult.url?.split("|")
                        arrUrl?.get(1)
                    } else {
                        decodedResult.url
                    }
                    NavigationManager.navigate(variableUrl ?: "")
                    return
                }
            }
        }

        // If we receive an OAuth message we can handle it
        if (messageHandler.isNavOauthMessage(decodedResult.message)) {
            // Reached only for unrecognised or null message values.
            val payload = OAuthMembersMessageHandler.Payload(
                decodedResult.message,
                decodedResult.sourceOrigin,
                decodedResult.url,
                decodedResult.callback,
                decodedResult.type
            )
            messageHandler.handleMessage(payload, message);
        }
    }
}
