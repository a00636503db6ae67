/*
 * Requests a PIN through biometrics, then sends it to the setpin endpoint with the stored device
 * id and authentication token. The result returns along one of two paths. A success response with
 * Status 1 dismisses the listener, clears the pending-setup flag and reports completion to the
 * store. A missing PIN, an undecodable reply, any other status or a network error all call
 * listener.onConfirmed. Callers set the listener before calling requestBiometricAuth so that these
 * outcomes reach it.
 */
package com.calbeza.loginmodule

import app.biometrics.BiometricsHolder
import com.calbeza.biometricloginmodule.biometrics.BiometricAuthenticator
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.HttpClient
import com.google.gson.Gson
import com.google.gson.JsonObject
import GalmeRio.ExpressionHelper

class PinSetupController {

    /**
     * The response handlers are created once and registered on each new HttpClient, which routes
     * replies to onDataReceived and onErrorReceived.
     */
    private val onDataResponse = { data: ByteArray -> onDataReceived(data) }

    private val onErrorResponse = { error: String -> onErrorReceived(error) }

    private var listener: PasscodeCallback2? = null

    fun getListener(): PasscodeCallback2? {
        return listener
    }

    fun setListener(value: PasscodeCallback2?) {
        listener = value
    }

    fun requestBiometricAuth() {
        // The biometric result comes back to onPinRequest.
        val request = BiometricAuthenticator.PinRequest { onPinRequest(it) }
        BiometricsHolder.getInstance().getBiometrics().requestPin(request)
    }

    private fun notifyFailure() {
        // Failure is reported through onConfirmed; no separate failure callback exists on the
        // listener.
        listener?.onConfirmed()
    }

    private fun handlePinRequest(response: BiometricSetupResponse) {
        val pin = response.getPinText()
        // Without a PIN, no request is sent, and the listener is notified the same way as on
        // failure.
        if (pin != null) {
            sendPin(pin)
        } else {
            listener?.onConfirmed()
        }
    }

    private fun sendPin(pin: String) {
        val options = HttpClient.RequestOptions()
        options.contentType = HttpClient.ContentType.TEXT_JSON
        options.method = HttpClient.Method.POST

        val token = LoginStateHolder.store.standardAuthenticationToken
        // The body is set only when both the authentication token and the device id are present.
        if (token != null) {
            val deviceId = LoginStateHolder.store.deviceId
            if (deviceId != null) {
                val body = JsonObject().apply {
                    addProperty("pin", pin)
                    addProperty("DeviceId", deviceId)
                    addProperty("StandardAuthenticationToken", token)
                    addProperty("AuthenticationMethod", "Fingerprint")
                }.toString()

                options.body = body
            }
        }

        val setRequestEvents = HttpClient()

        setRequestEvents.onSuccess(onDataResponse)
        setRequestEvents.onError(onErrorResponse)

        // Both handlers are registered before the request is sent, so either reply goes through
        // this controller.
        ExpressionHelper.sendConcatenatedRequest(ApiHost.Urls.baseUrl(AppState), "/moswrapperapi/setpin", setRequestEvents, options)
    }

    fun onDataReceived(data: ByteArray) {
        handlePinSetupData(data)
    }

    fun onPinRequest(res: BiometricSetupResponse) {
        handlePinRequest(res)
    }

    fun onErrorReceived(error: String) {
        handleError(error)
    }

    private fun handlePinSetupData(data: ByteArray) {
        val gson = Gson()
        val response: PinSetupResponse?

        try {
            // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
            val jsonString = String(data)
            response = gson.fromJson(jsonString, PinSetupResponse::class.java)
        } catch (e: Exception) {
            AppState.logger.error(
                "Could not decode PinSetupResponse from MOSWrapperAPI",
                "Data: " + String(data)
            )
            notifyFailure()
            return
        }

        // Gson returns null for empty input; in that case no listener call is made.
        if (response != null) {
            // Only Status 1 counts as success. The listener is dismissed before the store clears
            // the pending flag and is told setup completed.
            if (response.Status == 1) {
                listener?.onDismissed()
                LoginStateHolder.store.setPinSetupPending(false)
                LoginStateHolder.store.onPinSetupComplete()
            } else {
                notifyFailure()
            }
        }
    }

    private fun handleError(error: String) {
        // The error text is discarded; every network error is handled the same as a rejected
        // setup.
        notifyFailure()
    }
}
