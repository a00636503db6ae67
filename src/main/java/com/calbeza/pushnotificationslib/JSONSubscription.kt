package com.calbeza.pushnotificationslib

import com.calbeza.gen6.data.DataObject
import com.google.gson.annotations.SerializedName

/**
 * One alert subscription of a classification, as the page and the alerts API send it. A zero
 * alertTypes means every alert of it is switched off.
 */
@DataObject
data class JSONSubscription(
    @SerializedName("AlertKey")
    var alertKey: String? = null,
    @SerializedName("AlertTypes")
    var alertTypes: Int? = null,
    @SerializedName("PreMatchFixtureId")
    var preMatchFixtureId: Int? = null,
    @SerializedName("InPlayFixtureId")
    var inPlayFixtureId: Int? = null
)
