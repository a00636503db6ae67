package com.calbeza.loginmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.HttpClient
import com.google.gson.Gson

class SetPinRequest {

    var callback: SetPinListener? = null

    /**
     * A body that isn't valid JSON reports failure once and yields null, which skips the block
     * below.
     */
    private fun handleSetPinResponse(data: ByteArray) {
        val response = try {
            Gson().fromJson(String(data), PasscodeSetupResponse::class.java)
        } catch (e: Exception) {
            AppState.session.error("Failed to decode response from MOSWrapperAPI for setup passcode",
            "Error: ${String(data)}")
            callback?.onSetPinFailed()
            null
        }
        response?.apply {
            // Status 1 turns isPasscodeEnabled off and clears the cache before onSetPinSucceeded;
            // any other status reports failure.
            if (status == 1) {
                LoginStateHolder.store.isPasscodeEnabled = false
                LoginStateHolder.store.clearCache()
                callback?.onSetPinSucceeded()
            } else {
                callback?.onSetPinFailed()
            }
        }
    }

    private fun handleSetPinError(it: String) {
        // The error text is discarded; every transport error becomes onSetPinFailed.
        callback?.onSetPinFailed()
    }

    fun submitPasscode(passcode: String) {
        val opt = HttpClient.RequestOptions()
        opt.contentType = HttpClient.ContentType.FORM_ENCODED
        opt.method = HttpClient.Method.POST
        // The body is set only when both the session token and device id exist; otherwise the POST
        // is sent without one.
        LoginStateHolder.store.sessionToken?.let { sessionToken ->
            LoginStateHolder.store.deviceId?.let { deviceId ->
                opt.body = ("{\"pin\":\"$passcode\",\"DeviceId\":\"$deviceId\",\"StandardAuthenticationToken\":\"${sessionToken}\",\"AuthenticationMethod\":\"Pin\"}")
            }
        }
        // Handlers are attached before the request is issued.
        HttpClient().apply {
            onSuccess { handleSetPinResponse(it) }
            onError { handleSetPinError(it) }
        }.run {
            AppState.online.http.requestWrapped("/moswrapperapi/setpin", this, opt)
        }
    }

}
