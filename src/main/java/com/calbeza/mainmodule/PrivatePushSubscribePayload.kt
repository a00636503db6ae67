/*
 * Holds a mutable topic and callback string, both defaulting to empty.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.DataObject

@DataObject
internal class PrivatePushSubscribePayload {
    var topic: String = ""
    var callback: String = ""
}
