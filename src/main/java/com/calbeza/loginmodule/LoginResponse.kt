package com.calbeza.loginmodule

import com.calbeza.activitylimitmodule.RealityCheckManager
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.HttpClient
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The members and login requests of the MOS wrapper. An accepted answer goes to onRawMembers with
 * its raw body; a refusal goes to onMembersSuccess, then onMembersChanged; a failed request or an
 * undecodable body to onMembersError.
 */
internal class LoginResponse {

    var delegate: MembersCallback? = null

    /**
     * The members state of this device's session.
     */
    fun fetch() {
        send("/moswrapperapi/members", JsonObject().apply {
            addProperty("DeviceId", LoginStateHolder.store.deviceId)
            addProperty("StandardAuthenticationToken", LoginStateHolder.store.standardAuthenticationToken)
        })
    }

    fun login(username: String, password: String, keepMeLoggedIn: Boolean) {
        send("/moswrapperapi/login", JsonObject().apply {
            addProperty("Username", username)
            addProperty("Password", password)
            addProperty("KeepMeLoggedIn", keepMeLoggedIn)
            addProperty("DeviceId", LoginStateHolder.store.deviceId)
            addProperty("AuthenticationMethod", if (keepMeLoggedIn) SavedLoginMode.KML.value else SavedLoginMode.Standard.value)
        }) {
            LoginStateHolder.store.setKeepMeLoggedIn(keepMeLoggedIn)
        }
    }

    /**
     * The passcode, or with Fingerprint the PIN kept for biometric login.
     */
    fun submitPasscode(passcode: String, method: SavedLoginMode = SavedLoginMode.Pin) {
        send("/moswrapperapi/login", JsonObject().apply {
            addProperty("pin", passcode)
            addProperty("DeviceId", LoginStateHolder.store.deviceId)
            addProperty("AuthenticationMethod", method.value)
        })
    }

    private fun send(path: String, body: JsonObject, onAccepted: () -> Unit = {}) {
        val options = HttpClient.RequestOptions().apply {
            contentType = HttpClient.ContentType.TEXT_JSON
            method = HttpClient.Method.POST
            urlVariables = LoginStateHolder.store.urlVariables
            this.body = body.toString()
        }
        HttpClient().apply {
            onSuccess { onResponse(it, onAccepted) }
            onError {
                AppState.logger.error("Failed to get response from MOSWrapperAPI", mapOf("Error" to it))
                delegate?.onMembersError()
            }
            request("${ApiHost.Urls.baseUrl(AppState)}$path", options)
        }
    }

    private fun onResponse(data: ByteArray, onAccepted: () -> Unit) {
        val response = try {
            Gson().fromJson(String(data), MembersResponse::class.java)
        } catch (e: Exception) {
            null
        }
        if (response == null) {
            AppState.logger.error("Failed to decode response from MOSWrapperAPI", mapOf("Data" to String(data)))
            delegate?.onMembersError()
        } else if (response.msg == null) {
            response.standardAuthenticationToken?.let { LoginStateHolder.store.standardAuthenticationToken = it }
            response.username?.let { AppState.metrics.userName = it }
            onAccepted()
            delegate?.onRawMembers(data)
            // The logged-in session's reality checks count from the account's parameters.
            if (AppState.metrics.isLoggedIn) with(response) {
                RealityCheckManager.instance.configure(inactivityTimeout, activityLimitTimeout, activityLimit, activityLimitLockout, activitySessionLength)
                RealityCheckManager.instance.startTimers()
            }
        } else {
            delegate?.onMembersSuccess(response)
            delegate?.onMembersChanged(response)
        }
    }
}
