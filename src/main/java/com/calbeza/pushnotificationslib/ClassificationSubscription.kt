package com.calbeza.pushnotificationslib

import com.calbeza.gen6.data.DataObject

/**
 * All properties are var, so equality and hash follow their current values.
 */
@DataObject
data class ClassificationSubscription(
    var ClassificationId: Int,
    var Timeout: Long,
    var Subscriptions: List<JSONSubscription>

)
