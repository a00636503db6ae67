package com.calbeza.pushnotificationslib

import com.calbeza.gen6.data.DataObject
import com.google.gson.annotations.SerializedName

/**
 * The event alerts the device subscribes to, by classification.
 */
@DataObject
data class EventAlertsResponse(
    @SerializedName("Classifications")
    var classifications: List<ClassificationSubscription>? = null
)
