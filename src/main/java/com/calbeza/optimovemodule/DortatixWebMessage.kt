/*
 * Parsed web message whose message field selects which native event is handled.
 */
package com.calbeza.optimovemodule

import com.calbeza.gen6.data.DataObject

@DataObject
data class DortatixWebMessage(
    var message: String? = null
)
