/*
 * Data object with an optional message and URL, both null by default.
 */
package com.calbeza.sportsbook.locale.mainmodule

import com.calbeza.gen6.data.DataObject

@DataObject
data class SingleAccountPayload(
    var message: String? = null,
    var url: String? = null,
)
