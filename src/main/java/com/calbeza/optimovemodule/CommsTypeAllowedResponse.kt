/*
 * Reply read through Gson; its CanSend flag stays false when the field is absent.
 */
package com.calbeza.optimovemodule

import com.calbeza.gen6.data.DataObject
import com.google.gson.annotations.SerializedName

@DataObject
data class CommsTypeAllowedResponse(
    @SerializedName("CanSend")
    var canSend: Boolean = false
)
