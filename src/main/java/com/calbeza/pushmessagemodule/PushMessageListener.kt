package com.calbeza.pushmessagemodule

/**
 * Told when the user has seen a message, so its status can be sent.
 */
interface PushMessageListener {
    fun markAsRead(messageId: Int)
}
