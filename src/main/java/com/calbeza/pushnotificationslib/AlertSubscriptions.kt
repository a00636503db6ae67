package com.calbeza.pushnotificationslib

/**
 * Hands changed classification subscriptions to the registered push delegates (the pages).
 */
class AlertSubscriptions {
    fun publish(subscriptions: List<ClassificationSubscription>) {
        PushNotificationsBridge.PushDelegateRegistry.notifyAlerts(subscriptions)
    }

    object Notifier {
        val updates = AlertSubscriptions()

        /**
         * The entries arrive with their alert types already set to zero.
         */
        fun notifyCleared(subscriptions: List<ClassificationSubscription>) {
            updates.publish(subscriptions)
        }
    }
}
