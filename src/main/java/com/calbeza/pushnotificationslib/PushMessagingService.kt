package com.calbeza.pushnotificationslib

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * The app's FCM service (registered in the manifest): shows each incoming push and stores each
 * new token.
 */
class PushMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        PushManager.handleNotification(message.data, applicationContext)
    }

    override fun onNewToken(token: String) {
        PushManager.saveToken(token)
    }
}
