package com.calbeza.loginmodule

import com.calbeza.gen6.data.AppState
import GalmeRio.ExpressionHelper
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.util.PreferenceStore
import com.google.gson.Gson
import delegation.DelegateHolder
import delegation.DelegateList

/**
 * simple model to request pin validation rules from mos
 */
class PinRulesRepository : DelegateHolder<PinRulesDelegate> by DelegateList() {

    /*
        Request the rules, if we already have rules then we just return the cached rules.
     */
    fun requestRules() {
        val loginPreferences: LoginPreferences by PreferenceStore
        val pinRules = loginPreferences.pinRules
        // While stored rules exist this method never makes a request, and delegates are notified
        // synchronously before it returns.
        if (pinRules != null) {
            // we already have the rules, notify the delegates and return.
            getDelegates().forEach { it.onRulesReceived() }
            return
        }

        /*
            make the call to mos
         */
        val options = HttpClient.RequestOptions().apply {
            contentType = HttpClient.ContentType.TEXT_JSON
            method = HttpClient.Method.POST
            timeout = 15000
        }

        // the body is only set when both the token and the device id are known
        val authToken = LoginStateHolder.store.standardAuthenticationToken
        // If either the token or the device id is null, the POST is sent with no body.
        if (authToken != null) {
            val deviceId = LoginStateHolder.store.deviceId
            if (deviceId != null) {
                options.body = "{\"StandardAuthenticationToken\":\"" + authToken + "\",\"DeviceId\":\"" + deviceId + "\",\"AuthenticationMethod\":\"Pin\"}"
            }
        }

        val httpClient = HttpClient()
        httpClient.onSuccess(onRulesReceived)
        httpClient.onError(onRulesError)
        ExpressionHelper.sendConcatenatedRequest(
                ApiHost.Urls.baseUrl(AppState),
                "/moswrapperapi/pinvalidationrules",
                httpClient,
                options
        )
    }

    private val onRulesReceived: (ByteArray) -> Unit = { onRulesResponse(it) }
    private val onRulesError: (String) -> Unit = { onRulesFailure(it) }

    private fun onRulesResponse(data: ByteArray) {
        try {
            // decode the rules
            val pinRules = Gson().fromJson(String(data), MosPinRules::class.java)
            val loginPreferences: LoginPreferences by PreferenceStore
            // Stored before notifying, so delegates reading loginPreferences.pinRules see the new
            // rules.
            loginPreferences.pinRules = pinRules
            getDelegates().forEach { it.onRulesReceived() }
        } catch(e:Exception) {
            AppState.logger.error("Failed to decode pin rules from MOS", mapOf("Data" to String(data)))
            getDelegates().forEach { it.onRulesFailed() }
        }
    }

    private fun onRulesFailure(error: String) {
        AppState.logger.error("Failed to get a response from MOS for the pin validation rules " +
                "ERROR", mapOf("Error" to error))
        getDelegates().forEach { it.onRulesFailed() }
    }

}
