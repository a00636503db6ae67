/*
 * Shows each push message as a popup task and reports it as read to the delegate once that task
 * completes.
 */
package com.calbeza.pushmessagemodule

import android.content.Context
import com.calbeza.gen6.ui.PopupManager

class NotificationHandler(val context: Context, var delegate: PushMessageListener): MessageNotifier {
    override fun showNotification(message: PushMessage) {
        val task = NotificationTask(context)
        task.setCompleted {
            // A null or non-numeric message id skips markAsRead without notice.
            message.messageId?.toIntOrNull()?.let { m ->
                delegate.markAsRead(m)
            }
        }

        PopupManager.addPopup(task)
    }
}
