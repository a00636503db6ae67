/*
 * Holds a single mutable topic string, defaulting to an empty string.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.DataObject

@DataObject
internal class PrivatePushUnsubscribePayload {
    var topic: String = ""
}
