package com.calbeza.pushmessagemodule

/**
 * Shows one message to the user.
 */
interface MessageNotifier {
    fun showNotification(message: PushMessage)
}
