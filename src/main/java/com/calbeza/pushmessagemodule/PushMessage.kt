package com.calbeza.pushmessagemodule

import com.calbeza.gen6.data.DataObject

/**
 * One message of the user's message box; the id is kept as sent, and only an integer id can be
 * marked as read.
 */
@DataObject
data class PushMessage(
    var messageId: String? = null
)
