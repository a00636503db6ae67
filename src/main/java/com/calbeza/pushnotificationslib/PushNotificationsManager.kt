package com.calbeza.pushnotificationslib

import com.calbeza.gen6.util.PreferenceStore

/**
 * Gives the alerts API the device id. Requests made before there is a token wait until
 * PushManager stores one.
 */
object PushNotificationsManager {
    private val pending = ArrayList<(String) -> Unit>()

    fun hasDeviceToken(): Boolean = PreferenceStore.get<PushPreferences>().token.isNotEmpty()

    fun withDeviceToken(block: (String) -> Unit) {
        val queued = synchronized(pending) { !hasDeviceToken() && pending.add(block) }
        if (!queued) {
            block(PreferenceStore.get<PushPreferences>().deviceId)
        }
    }

    /**
     * Runs the requests that waited for a token, in the order they were made.
     */
    fun onTokenStored() {
        if (!hasDeviceToken()) return
        val waiting = synchronized(pending) { pending.toList().also { pending.clear() } }
        val deviceId = PreferenceStore.get<PushPreferences>().deviceId
        waiting.forEach { it(deviceId) }
    }
}
