package com.calbeza.pushnotificationslib

import com.calbeza.gen6.data.DataObject
import com.google.gson.annotations.SerializedName

/**
 * The device's global alerts setting; (0, false) when there is no device token or the request
 * fails.
 */
@DataObject
data class GlobalAlertsResponse(
    @SerializedName("Flag")
    var flag: Int = 0,
    @SerializedName("Enabled")
    var enabled: Boolean = false
)
