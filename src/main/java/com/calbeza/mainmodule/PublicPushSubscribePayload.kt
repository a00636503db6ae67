/*
 * Data class holding a topic and callback, both defaulting to empty.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.DataObject

@DataObject
internal data class PublicPushSubscribePayload(
    var topic: String = "",
    var callback: String = ""
)
