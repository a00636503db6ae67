/*
 * Keeps one lazily created PushManager behind companion functions that set up notifications, post
 * incoming messages and handle the messaging token. initializeManager does its setup only on the
 * first call. It creates the default channel on API 26 and later, builds the
 * PushNotificationBuilder and the NotificationManagerCompat, then requests the FCM token
 * asynchronously. The token result reaches storeToken, which updates PushPreferences and then
 * notifies the delegate registry and PushNotificationsManager. Until initialization has run,
 * notificationManager is null, so areNotificationsAllowed reports false and showNotification posts
 * nothing.
 */
package com.calbeza.pushnotificationslib

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.calbeza.brazemodule.BrazeModule
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.util.ModuleName
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.NotificationType
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import app.modal.MlKey
import app.modal.ModalActionButton
import app.modal.ModalDialog
import java.util.Locale

class PushManager private constructor() {

    companion object PushManagerCompanion {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create a single
         * instance.
         */
        private val instanceHolder: Lazy<PushManager> = lazy {
            PushManager()
        }
        private fun getInstance(): PushManager = instanceHolder.value

        /**
         * Initializes first with the given context, so a message that arrives before initialize is
         * called still finds a builder; later calls skip the setup.
         */
        fun handleNotification(data: Map<String, String>, context: Context) {
            getInstance().initializeManager(context)
            getInstance().showNotification(data)
        }

        fun initialize(context: Context) {
            getInstance().initializeManager(context)
        }

        /**
         * The callback runs synchronously on the caller's thread, with the same value the
         * no-argument overload returns.
         */
        fun areNotificationsAllowed(cb: (Boolean) -> Unit) {
            cb(getInstance().areNotificationsEnabled())
        }

        /**
         * Reads the store directly without initializing the manager; the value is empty after a
         * failed token request.
         */
        fun getStoredToken(cb: (String) -> Unit) {
            cb(PreferenceStore.get<PushPreferences>().token)
        }

        fun areNotificationsAllowed(): Boolean = getInstance().areNotificationsEnabled()

        fun openSettings() {
            getInstance().launchSettings()
        }

        fun extractGamesUrl(rawString: String): String {
            return getInstance().parseGamesUrl(rawString)
        }

        fun saveToken(token: String) {
            getInstance().storeToken(token)
        }

        fun showPopup(context: Context) {
            // The go-to-settings button opens the system notification settings through
            // openSettings; no action is attached to the cancel button here.
            val popup = ModalDialog(context, MlKey("popupmessage", ModuleName.PushNotificationsModule))
            popup.showMlMessage(
                MlKey("gotosettings", ModuleName.PushNotificationsModule),
                action = { openSettingsAction() }
            )
            popup.showMlMessage(
                MlKey("cancel", ModuleName.PushNotificationsModule),
                ModalActionButton.ButtonStyle.CANCEL
            )
            popup.animateWithPriority()
        }

        private fun openSettingsAction() {
            openSettings()
        }
    }

    private val preferences: Lazy<PushPreferences> = lazy {
        PreferenceStore.get<PushPreferences>()
    }

    /**
     * Set before the setup work, so a repeated call returns at once and the context passed to
     * later calls is not used.
     */
    private var initialized = false
    private var notificationBuilder: PushNotificationBuilder? = null
    private var notificationManager: NotificationManagerCompat? = null

    private fun initializeManager(context: Context) {
        if (initialized) return
        initialized = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (notificationManager != null) {
                // Uses the same string as channel id and name; the sound channels ZERO and ONE are
                // created by the PushNotificationBuilder constructor in the next step.
                val defaultChannel = NotificationChannel(
                    PushNotificationBuilder.NotificationChannelId.BET_365.channelId,
                    PushNotificationBuilder.NotificationChannelId.BET_365.channelId,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(defaultChannel)
            }
        }

        notificationBuilder = PushNotificationBuilder(context)
        notificationManager = NotificationManagerCompat.from(context)

        // The task completes asynchronously. On failure both listeners fire: onTokenComplete logs
        // the exception, and the failure listener stores an empty token, which clears
        // registrations if a token was stored.
        val token = FirebaseMessaging.getInstance().token

        token.addOnCompleteListener { onTokenComplete(it) }
        token.addOnFailureListener { storeToken("") }
    }

    private fun onTokenComplete(task: Task<String>) {
        // On success the token is registered with Braze before it is stored. A task that is
        // unsuccessful and has no exception is neither logged nor stored.
        if (task.isSuccessful && task.isComplete) {
            val token = task.result.toString()
            BrazeModule.registerPushToken(token)
            storeToken(token)
        } else if (task.exception != null) {
            val message = task.exception?.message ?: ""
            AppState.logger.warn("PUNO Error getting FCM token", mapOf("Error: " to message))
        }
    }

    private fun showNotification(message: Map<String, String>) {
        val notification = notificationBuilder?.buildNotification(message) ?: return
        // The id is the current millisecond clock truncated to Int, so earlier notifications are
        // not replaced unless two posts fall in the same millisecond.
        val notificationId = System.currentTimeMillis().toInt()
        notificationManager?.notify(notificationId, notification)
    }

    private fun areNotificationsEnabled(): Boolean {
        return notificationManager?.areNotificationsEnabled() ?: false
    }

    private fun getPushPreferences(): PushPreferences = preferences.value

    private fun launchSettings() {
        AppDelegate.openSettings(NotificationType.NOTIFICATIONS)
    }

    /**
     * The marker check ignores case, but the split on "url=" does not. Example:
     * "open?ExampleBookGamesApp&url=abc" gives "abc". With "…url=a&url=b" the parts are ["…",
     * "a&", "b"], so "a&" is returned.
     */
    private fun parseGamesUrl(fullUrl: String): String {
        val lowercase = fullUrl.lowercase(Locale.ROOT)
        if (!lowercase.contains("examplebookgamesapp")) {
            return ""
        }
        val parts = fullUrl.split("url=")
        return if (parts.size > 1) parts[1] else ""
    }

    private fun storeToken(token: String) {
        // Traced: stored "" then "A" gives token "A" and oldToken "A"; then "B" gives token "B"
        // and oldToken "A"; then "C" gives oldToken "B". So oldToken holds the token that was
        // current before the change. Storing the same token again keeps the registrations.
        val oldToken = getPushPreferences().token
        if (oldToken != token) {
            getPushPreferences().registrations.clear()
            getPushPreferences().token = token
            // Keep the first token known so the server can map it to the new one.
            getPushPreferences().oldToken = if (oldToken.isEmpty()) token else oldToken
        }
        // The delegates are notified even when the token is unchanged.
        PushNotificationsBridge.PushDelegateRegistry.getInstance().notifyDeviceId(getPushPreferences().deviceId)
        // Called after the preferences are written, whether or not the token changed.
        PushNotificationsManager.onTokenStored()
    }

}
