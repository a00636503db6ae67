package com.calbeza.pushmessagemodule

import android.content.Context
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.ScaledViewGroup

/**
 * The popup of one push message. Once it has been dismissed, the completed block runs once, so the
 * message counts as read.
 */
class NotificationTask(context: Context) : ScaledViewGroup(context), PopupComponent {
    private var completed: (() -> Unit)? = null

    fun setCompleted(block: () -> Unit) {
        completed = block
    }

    override fun onDismissed() {
        val block = completed ?: return
        completed = null
        block()
    }
}
