/*
 * Holds a mutable topic and message string, both defaulting to empty.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.DataObject

@DataObject
internal class PublicPushSendPayload {
    var topic: String = ""
    var message: String = ""
}
