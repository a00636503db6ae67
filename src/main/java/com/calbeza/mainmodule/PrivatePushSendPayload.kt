/*
 * Data class holding a topic and message, both defaulting to empty.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.DataObject

@DataObject
internal data class PrivatePushSendPayload(
    var topic: String = "",
    var message: String = ""
)
