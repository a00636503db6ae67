/*
 * Data object holding a passcode setup reply: login token id and expiry, authentication method and
 * status code.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.data.DataObject

@DataObject
data class PasscodeSetupResponse(val LoginToken: LoginTokenResponse, val AuthenticationMethod: String, val Status: Int) {
    @DataObject
    data class LoginTokenResponse(val Id: String, val Expires: String)
}
