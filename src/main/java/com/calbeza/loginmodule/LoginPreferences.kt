/*
 * Caches the authentication methods for the current country and decides when to fetch them again.
 * requireAuthMethods keeps the cached list only while expiryTime is in the future and the stored
 * country matches the app's current one. Otherwise it clears the cache and POSTs the country code
 * to the authentication-methods endpoint. A decoded response is stored with a one-month expiry
 * before the caller's callback runs.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.util.PreferenceSerializable
import com.google.gson.Gson
import java.util.Calendar

class LoginPreferences : PreferenceSerializable {
    var countryCode: String? = null

    var expiryTime: Long? = null

    var sessionId: String? = null
    var pinRules: MosPinRules? = null
    var authMethods: Array<String>? = null

    var attemptsLeft: Int = 0
    var maxRetries: Int = 0
    var passcodeEnabled = true
    var rememberLogin: Boolean = false

    /**
     * The SavedLoginMode value the next login is shown in; null until one is chosen.
     */
    var loginMode: String? = null

    /**
     * The callback runs right away on a cache hit, and only after a successful decode otherwise.
     * On a request error or a decode failure, the error is just logged and the callback is never
     * called.
     */
    fun requireAuthMethods(callback: () -> Unit) {
        val savedValues = this.authMethods
        if (savedValues != null) {
            val timeNow = Calendar.getInstance().timeInMillis
            // A missing expiryTime counts as expired. For example, a list fetched with country
            // code A is dropped once the metrics report country B, even within the month.
            if (expiryTime?.let { it > timeNow } == true && countryCode == AppState.metrics.countryCode) {
                this.authMethods = savedValues
            } else clearCache()
        }

        if (this.authMethods == null) {
            val options = HttpClient.RequestOptions().apply {
                contentType = HttpClient.ContentType.TEXT_JSON
                method = HttpClient.Method.POST
                body = "{\"CountryCode\":\"${AppState.metrics.countryCode}\"}"
            }

            HttpClient().apply {
                request("${ApiHost.Urls.baseUrl(AppState)}/moswrapperapi/authenticationmethods", options)
                onSuccess { handleAuthResponse(callback, options, it) }
                onError { handleRequestError(options) }
            }
        } else callback()
    }

    private fun handleRequestError(options: HttpClient.RequestOptions) {
        AppState.logger.apply {
            error("Failed to get response from MOSWrapperAPI", metaData = mapOf("Data" to (options.body ?: "no data")))
        }
    }

    private fun handleAuthResponse(callback: () -> Unit, options: HttpClient.RequestOptions, data: ByteArray) {
        try {
            authMethods = Gson().fromJson(String(data), AuthTypesResponse::class.java).AuthenticationMethods
            // Expiry is one calendar month from the moment of decoding, so a response received on
            // the 10th stays valid until the 10th of the next month.
            expiryTime = Calendar.getInstance().also { it.add(Calendar.MONTH, 1) }.timeInMillis
            countryCode = AppState.metrics.countryCode
            callback()
        } catch (e: Exception) {
            AppState.logger.error("Failed to decode response from MOSWrapperAPI -> data -> ${String(data)}", metaData = mapOf("Data" to (options.body ?: "no data")))
        }
    }

    /**
     * Besides the auth-method cache, this also drops pinRules and sessionId, so a stale cache in
     * requireAuthMethods clears them too.
     */
    fun clearCache() {
        expiryTime = null
        authMethods = null
        pinRules = null
        sessionId = null
        countryCode = null
    }
}
