package com.calbeza.loginmodule

import com.calbeza.gen6.data.DataObject

/// <summary>
/// A response to a request to setup a PIN for the current user.
/// </summary>
@DataObject
data class PinSetupResponse(val LoginToken: LoginTokenValues, val AuthenticationMethod: String = "", val Status: Int = 0) {

    /// <summary>
    /// The login token part of a response when setting up a PIN for the current user.
    /// </summary>
    @DataObject
    data class LoginTokenValues(val Id: String = "", val Expires: String = "")
}
