package com.calbeza.cardstack

import com.calbeza.gen6.data.DataObject

/**
 * Extra payload with an optional message and URL
 *
 * @property message the message, if any
 * @property url the url, if any
 */
@DataObject
data class ExtraPayload(
    var message: String? = null,
    var url: String? = null
)
