/*
 * Holds a topic defaulting to empty, plus nullable callback, custom URL and integer flags.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.DataObject

@DataObject
internal class PullDataProcessorSubscribePayload {
    var topic: String = ""
    var callback: String? = null
    var customUrl: String? = null
    var opt_flags: Int? = null
}
