/*
 * Wires push messaging into the app through a single installed instance that owns a notification
 * handler and a message store, and listens for login changes. Completing a popup calls back
 * markAsRead, which sends status 2 with the cookie session id to the store.
 */
package com.calbeza.pushmessagemodule

import android.content.Context
import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.LocalMetrics
import com.calbeza.gen6.data.UserListener

class PushMessageModule private constructor(context: Context) : PushMessageListener, UserListener {

    companion object {
        var instance: PushMessageModule? = null

        fun install(context: Context) {
            instance = PushMessageModule(context)
        }
    }

    /**
     * Declared before store because the store constructor takes it, and it receives this before
     * init has run.
     */
    private val handler = NotificationHandler(context, this)
    private val store: MessageStore = MessageStore(handler)

    init {
        AppState.metrics.addListener(this)
    }

    override fun markAsRead(messageId: Int) {
        val sessionId = CookieStore.instance.sessionId
        if (sessionId != null) {
            store.updateStatus(messageId, 2, sessionId)
        } else {
            AppState.logger.error("Failed to get SessionId")
        }
    }

    override fun onLoginStateChanged(user: LocalMetrics, newValue: Boolean) {
        // Only a login, not a logout, clears and reloads the store.
        if (newValue) {
            store.clear()
            store.reload(handler)
        }
    }
}
