package com.calbeza.pushmessagemodule

/**
 * The user's message box: the messages still to be read, shown through the notifier; a status
 * change is sent to the site and a read message leaves the box.
 */
class MessageStore(private val notifier: MessageNotifier) {
    private val messages = ArrayList<PushMessage>()
    private val statusUpdater = MessageStatusUpdater()

    fun clear() = messages.clear()

    fun reload(notifier: MessageNotifier = this.notifier) {
        messages.toList().forEach { notifier.showNotification(it) }
    }

    fun updateStatus(messageId: Int, status: Int, sessionToken: String) {
        messages.removeAll { it.messageId?.toIntOrNull() == messageId }
        statusUpdater.updateMessageStatus(messageId, status, sessionToken)
    }
}
