/*
 * Posts the chosen passcode, with the stored device id and authentication token, to the setpin
 * endpoint and turns the result into listener callbacks. A decoded response with Status 1 updates
 * the store, and undecodable data, other statuses and transport errors all end in onLoginRequired.
 * Set callback before submitPasscode, because the handlers read it when the request completes.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.HttpClient
import com.google.gson.Gson

class SetPinRequest {

    var callback: LoginPromptListener? = null

    private fun handleSetPinResponse(data: ByteArray) {
        val response = try {
            Gson().fromJson(String(data), PasscodeSetupResponse::class.java)
        } catch (e: Exception) {
            AppState.logger.error("Failed to decode response from MOSWrapperAPI for setup passcode",
            mapOf("Error" to String(data)))
            callback?.onLoginRequired()
            // Returning null skips the status handling below, so onLoginRequired fires only once.
            null
        }
        response?.apply {
            // Status 1 makes the passcode the login mode and clears the cache before onDismissed;
            // any other status reports failure through onLoginRequired.
            if (Status == 1) {
                LoginStateHolder.store.onPasscodeSet()
                LoginStateHolder.store.clearCache()
                callback?.onDismissed()
            } else {
                callback?.onLoginRequired()
            }
        }
    }

    private fun handleSetPinError(it: String) {
        // The error text is discarded; every transport error becomes onLoginRequired.
        callback?.onLoginRequired()
    }

    fun submitPasscode(passcode: String) {
        val opt = HttpClient.RequestOptions()
        opt.contentType = HttpClient.ContentType.TEXT_JSON
        opt.method = HttpClient.Method.POST
        // The body is set only when both the token and the device id exist; otherwise the request
        // is sent without one.
        LoginStateHolder.store.standardAuthenticationToken?.let { sessionToken ->
            LoginStateHolder.store.deviceId?.let { deviceId ->
                opt.body = ("{\"pin\":\"$passcode\",\"DeviceId\":\"$deviceId\",\"StandardAuthenticationToken\":\"${sessionToken}\",\"AuthenticationMethod\":\"Pin\"}")
            }
        }
        HttpClient().apply {
            onSuccess { handleSetPinResponse(it) }
            onError { handleSetPinError(it) }
        }.run {
            request("${ApiHost.Urls.baseUrl(AppState)}/moswrapperapi/setpin", opt)
        }
    }

}
