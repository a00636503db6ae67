/*
 * Submits passcodes through a lazily created LoginResponse and turns its MembersCallback events
 * into PasscodeCallback calls. Each submission clears lastResponse. A success only stores the
 * result, while a change or an error reports the latest response as an attempt result.
 */
package com.calbeza.loginmodule

class PasscodePresenter : MembersCallback {
    private val service: LoginResponse by lazy { LoginResponse().apply { delegate = this@PasscodePresenter } }
    private var lastResponse: MembersResponse? = null

    var listener: PasscodeCallback? = null

    override fun onMembersSuccess(result: MembersResponse) {
        lastResponse = result
    }

    override fun onMembersChanged(response: MembersResponse?) {
        lastResponse = response
        listener?.onMembersResult(response)
    }

    override fun onMembersError() {
        // This forwards whatever was last stored since the submit, which is null if no success or
        // change arrived first.
        listener?.onMembersResult(lastResponse)
    }

    override fun onRawMembers(result: ByteArray) {
        // Raw member data is treated as a completed login.
        listener?.onLoginSuccess()
    }

    fun submitPasscode(passcode: String) {
        lastResponse = null
        service.submitPasscode(passcode)
    }
}
