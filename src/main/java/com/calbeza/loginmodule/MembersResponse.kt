package com.calbeza.loginmodule

import com.google.gson.annotations.SerializedName

/**
 * Body of the members and login requests. A refused login carries msg, the LoginErrorDetails code,
 * and for the underage refusal minAge; an accepted one carries the token, the account's user name
 * and its activity alert parameters (RealityCheckManager.configure's values, as text).
 */
class MembersResponse(
    @SerializedName("Msg") val msg: String? = null,
    @SerializedName("MinAge") val minAge: String? = null,
    @SerializedName("StandardAuthenticationToken") val standardAuthenticationToken: String? = null,
    @SerializedName("Username") val username: String? = null,
    val inactivityTimeout: String? = null,
    val activityLimitTimeout: String? = null,
    val activityLimit: String? = null,
    val activityLimitLockout: String? = null,
    val activitySessionLength: String? = null
)
