package com.calbeza.loginmodule

import com.google.gson.annotations.SerializedName

/**
 * Body of the members and login requests. A refused login carries msg, the LoginErrorDetails code,
 * and for the underage refusal minAge; an accepted one carries the token.
 */
class MembersResponse(
    @SerializedName("Msg") val msg: String? = null,
    @SerializedName("MinAge") val minAge: String? = null,
    @SerializedName("StandardAuthenticationToken") val standardAuthenticationToken: String? = null
)
