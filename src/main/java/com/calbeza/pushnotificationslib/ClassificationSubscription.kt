/*
 * Gson-mapped settings for one classification: its id, a timeout and a mutable list of
 * subscriptions.
 */
package com.calbeza.pushnotificationslib

import com.calbeza.gen6.data.DataObject
import com.google.gson.annotations.SerializedName

@DataObject
data class ClassificationSubscription(
    @SerializedName("ClassificationId")
    var classificationId: Int,
    @SerializedName("Timeout")
    var timeout: Long,
    @SerializedName("Subscriptions")
    var subscriptions: MutableList<JSONSubscription>

)
