/*
 * Carries three mutable, nullable strings that default to null, so an instance can be built empty.
 */
package com.calbeza.optimovemodule

import com.calbeza.gen6.data.DataObject

@DataObject
data class DortatixCanPresentPayload(
    var communication_type_id: String? = null,
    var message_id: String? = null,
    var message: String? = null
)
