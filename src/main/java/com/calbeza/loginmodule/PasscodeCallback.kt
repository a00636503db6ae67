/*
 * Receives passcode attempt results and login success from PasscodePresenter.
 */
package com.calbeza.loginmodule

interface PasscodeCallback {
    fun onMembersResult(response: MembersResponse?)
    fun onLoginSuccess()
}
