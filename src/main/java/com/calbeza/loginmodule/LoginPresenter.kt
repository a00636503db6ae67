/*
 * Runs a login through a lazily created LoginResponse and passes member results to an optional
 * LoginView. login clears earlier members, records isKml and registers itself as the model's
 * delegate before starting. onMembersSuccess only stores data; the view sees members when
 * onMembersChanged fires, or through the stored copy when onMembersError fires. onRawMembers marks
 * login success, shows progress and loads the stored LoginPreferences before offering biometrics.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.util.PreferenceStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LoginPresenter : MembersCallback {

    private val loginModel: LoginResponse by lazy { LoginResponse() }

    fun login(username: String, password: String, isKml: Boolean) {
        // Cleared so that an error in this attempt cannot show members left from an earlier
        // attempt.
        membersResponse = null
        this.isKml = isKml
        // The delegate must be set before login is called, so that the model's callbacks reach
        // this presenter.
        loginModel.delegate = this
        loginModel.login(username, password, isKml)
    }

    var view: LoginView? = null

    private var membersResponse: MembersResponse? = null
    private var isKml: Boolean = false
    override fun onMembersSuccess(data: MembersResponse) {
        membersResponse = data
    }

    override fun onMembersChanged(membersResponse: MembersResponse?) {
        // The store is stopped only if it is running. The passed list, which may be null, is then
        // shown.
        if (LoginStateHolder.store.isRunning())
            LoginStateHolder.store.stop()
        view?.showMembers(membersResponse)
    }

    override fun onMembersError() {
        view?.showMembers(membersResponse)
    }

    override fun onRawMembers(result: ByteArray) {
        LoginStateHolder.store.onLoginSucceeded()
        view?.showProgress()
        // Stored login preferences: cached instance, else parsed from shared preferences, else a new one
        val key = LoginPreferences::class.qualifiedName
        val preferences: LoginPreferences
        // qualifiedName is null only for local or anonymous classes. In that case a new instance
        // is built from the first constructor and nothing is cached.
        if (key == null) {
            preferences = LoginPreferences::class.constructors.first().call()
        } else {
            val cached = PreferenceStore.cache[key]
            if (cached != null) {
                preferences = cached as LoginPreferences
            } else {
                val json = PreferenceStore.sharedPreferences?.getString(key, null)
                preferences = if (json != null) {
                    // Any parse failure, including a null result caught by !!, falls back to a new
                    // instance, and that instance is still cached below.
                    try {
                        Gson().fromJson<LoginPreferences>(json, object : TypeToken<LoginPreferences>() {}.type)!!
                    } catch (e: Exception) {
                        LoginPreferences::class.constructors.first().call()
                    }
                } else {
                    LoginPreferences::class.constructors.first().call()
                }
                // Later calls reuse this cached instance instead of parsing the JSON again.
                PreferenceStore.cache[key] = preferences
            }
        }
        // Once the site's login methods are known, biometric login may be offered.
        preferences.requireAuthMethods { LoginStateHolder.store.offerBiometrics() }
    }
}
