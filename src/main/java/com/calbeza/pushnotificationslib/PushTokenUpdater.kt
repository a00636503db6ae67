/*
 * Posts the previous and new push tokens to a registration endpoint for the logged-in account. The
 * object's locale, app type and URL are computed once, on first access, and reused by every later
 * call. updateToken reports success only through its callback: an HTTP error is logged, and the
 * callback is not called.
 */
package com.calbeza.pushnotificationslib

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.HttpClient
import com.calbeza.mainmodule.CasinoStringHelper
import com.calbeza.sportsbook.locale.startupmodule.StartupLocale

object PushTokenUpdater {

    private val locale: String = StartupLocale.getLocale()
    private val appType: String = with(CasinoStringHelper) { locale.firstSegmentOf() }
    private val registerTokenUrl: String =
            "${AppState.apiBaseUrl}/gamingservices/gam-native-app-svcv1/registerpushtoken?apptype=$appType&locale=$locale"

    /**
     * Does nothing while logged out: the token is registered to the account. An empty newToken is
     * logged and not sent.
     */
    fun updateToken(oldToken: String, newToken: String, successCallback: () -> Unit) {
        if (AppState.metrics.isLoggedIn) {
            if (newToken.isNotEmpty()) {
                val httpClient = HttpClient()
                val requestOptions = HttpClient.RequestOptions().apply {
                    method = HttpClient.Method.POST
                    contentType = HttpClient.ContentType.TEXT_JSON
                    // language_id is read on each call, while the locale in the URL stays as it
                    // was at first access.
                    body = "{ \"os\": 2, \"language_id\": ${AppState.metrics.languageId}, " +
                            "\"old_token\": \"$oldToken\", \"new_token\": \"$newToken\"}"
                }
                httpClient.onError { _ -> logUpdateFailure(oldToken, newToken) }
                // The response bytes are discarded; invokeCallback only runs the callback.
                httpClient.onSuccess { invokeCallback(successCallback, it) }
                httpClient.request(registerTokenUrl, requestOptions)
            } else {
                AppState.logger.error(
                    "Failed to update PUNO token due to empty cached Token",
                    mapOf("old token: " to oldToken)
                )
            }
        }
    }

    private fun invokeCallback(successCallback: () -> Unit, ignored: ByteArray) {
        successCallback()
    }

    private fun logUpdateFailure(oldToken: String, newToken: String) {
        AppState.logger.error(
            "Failed to update apns token",
            mapOf("old token: " to oldToken, " new token: " to newToken)
        )
    }

}
