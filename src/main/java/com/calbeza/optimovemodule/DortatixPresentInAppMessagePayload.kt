/*
 * Holds an action, message id and message as mutable strings, each null unless set.
 */
package com.calbeza.optimovemodule

import com.calbeza.gen6.data.DataObject

@DataObject
data class DortatixPresentInAppMessagePayload(
    var action: String? = null,
    var message_id: String? = null,
    var message: String? = null
)
