/*
 * Turns a push data map into an Android Notification. On API 26 and later, construction registers
 * two channels with bundled sounds. buildNotification stores the map in message, resets flags and
 * the lazy soundUri, picks a channel from the sound key and fills a NotificationCompat builder.
 * buildSoundUri and createContentIntent read the stored message rather than taking a parameter, so
 * they work only after that assignment, and one instance builds one notification at a time. A
 * sound with no bundled raw resource falls back to the DEFAULT_SOUND flag.
 */
package com.calbeza.pushnotificationslib

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.calbeza.pushnotificationslib.PushConstants.alertKey
import com.calbeza.pushnotificationslib.PushConstants.bodyKey
import com.calbeza.pushnotificationslib.PushConstants.linkKey
import com.calbeza.pushnotificationslib.PushConstants.pushKey
import com.calbeza.pushnotificationslib.PushConstants.soundKey
import com.calbeza.pushnotificationslib.PushConstants.subjectKey
import com.calbeza.sportsbook.AppDelegate

class PushNotificationBuilder(val context: Context) {

    /**
     * Only ZERO and ONE are created here; BET_365 is created by PushManager. NotificationCompat
     * ignores the channel id below API 26.
     */
    enum class NotificationChannelId(val channelId: String) {
        BET_365("bet365"),
        ZERO("ZERO_CHANNEL"),
        ONE("ONE_CHANNEL")
    }

    /**
     * Assigned at the start of buildNotification; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var message: Map<String, String>

    private var soundUri: Lazy<Uri> = lazy { buildSoundUri() }

    /**
     * DEFAULT_VIBRATE or DEFAULT_LIGHTS is 2 or 4 = 6; adding DEFAULT_SOUND (1) makes 7.
     */
    private var flags = NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels()
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannels() {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

        // On API 26 and later a channel's sound replaces the sound set on each notification, so
        // sounds "0" and "1" need their own channels, tied to raw resources s_0 and s_1.
        notificationManager.createNotificationChannel(
            createChannel(NotificationChannelId.ZERO, "examplebookwhistle", "s_0", audioAttributes)
        )

        notificationManager.createNotificationChannel(
            createChannel(NotificationChannelId.ONE, "examplebookcheer", "s_1", audioAttributes)
        )
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(
        id: NotificationChannelId,
        channelName: String,
        soundFileName: String,
        audioAttributes: AudioAttributes
    ): NotificationChannel {
        val channel = NotificationChannel(
            id.channelId,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.enableLights(true)
        channel.enableVibration(true)
        // This URI names the resource by path, while buildSoundUri uses the numeric resource id.
        channel.setSound(
            Uri.parse("android.resource://${context.packageName}/raw/$soundFileName"),
            audioAttributes
        )
        return channel
    }

    /**
     * Examples: "1.mp3" is stripped to "1" and gives ONE. "7" or a missing sound gives BET_365.
     * Below API 26 every sound gives BET_365.
     */
    private fun channelForSound(sound: String): NotificationChannelId {
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            when (sound) {
                "0" -> NotificationChannelId.ZERO
                "1" -> NotificationChannelId.ONE
                else -> NotificationChannelId.BET_365
            }
        } else {
            NotificationChannelId.BET_365
        }
        return channelId
    }

    fun buildNotification(map: Map<String, String>): Notification {
        this.message = map
        // PushManager reuses one instance for every message, so the sound flag and cached sound
        // URI from the previous message are discarded here.
        flags = NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS
        soundUri = lazy { buildSoundUri() }

        val subject = this.message[subjectKey] ?: "examplebook"
        // With neither body nor alert, body stays null and is passed as null to the style and the
        // builder.
        val body = this.message[bodyKey] ?: this.message[alertKey]

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(body)
        bigTextStyle.setBigContentTitle(subject)
        bigTextStyle.setSummaryText("")

        val channelId = channelForSound(stripExtension(this.message[soundKey])).channelId
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
        notificationBuilder.setContentTitle(subject)
        notificationBuilder.setContentText(body)
        notificationBuilder.setContentIntent(createContentIntent())
        notificationBuilder.setSmallIcon(getDefaultIcon())
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setAutoCancel(true)
        // The first read of soundUri runs buildSoundUri with the message just assigned and may add
        // DEFAULT_SOUND to flags before computeFlags reads them on the next line; later reads
        // reuse the cached value.
        notificationBuilder.setSound(getSoundUri())
        notificationBuilder.setDefaults(computeFlags())
        notificationBuilder.setOnlyAlertOnce(false)
        // Priority applies below API 26; from API 26 the channel importance is used instead.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        notificationBuilder.setStyle(bigTextStyle)

        return notificationBuilder.build()
    }

    private fun getSoundUri(): Uri = soundUri.value

    /**
     * Runs once per notification, on first access, using the message assigned at that time. Sound
     * "3.mp3" looks up raw resource "s_3". A missing resource gives Uri.EMPTY.
     */
    private fun buildSoundUri(): Uri {
        val sound = stripExtension(message[soundKey])
        // A missing sound gives the name "s_", which is looked up like any other.
        val resourceName = "s_$sound"
        val resourceId = context.resources.getIdentifier(resourceName, "raw", context.packageName)
        // getIdentifier returns 0 when no such resource exists.
        return if (resourceId > 0) {
            Uri.parse("android.resource://" + context.packageName + "/" + resourceId)
        } else {
            // computeFlags ORs in the same bit again, which leaves flags unchanged.
            flags = flags or NotificationCompat.DEFAULT_SOUND
            Uri.EMPTY
        }
    }

    // Without a bundled sound the system default sound is used instead.
    private fun computeFlags(): Int {
        // flags is reset for each notification, so DEFAULT_SOUND added here applies only to the
        // current one.
        return if (getSoundUri() != Uri.EMPTY) {
            flags
        } else {
            flags = flags or NotificationCompat.DEFAULT_SOUND
            flags
        }
    }

    private fun getDefaultIcon(): Int = 0

    private fun createContentIntent(): PendingIntent {
        // The link extra is null when the map has no link entry.
        val intent = Intent(context, AppDelegate::class.java)
            .putExtra(linkKey, message[linkKey])
            .putExtra(pushKey, true)
            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        // PendingIntents that differ only in extras count as the same, so a fresh request code per
        // call keeps FLAG_UPDATE_CURRENT from overwriting the link of an earlier notification.
        // FLAG_IMMUTABLE keeps other apps from changing the intent.
        return PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Examples: "3.mp3" gives "3" and "a.b.c" gives "a". ".mp3" stays ".mp3" because a dot at
     * index 0 is not cut. null or "" gives "".
     */
    private fun stripExtension(value: String?): String {
        return when {
            value.isNullOrEmpty() -> ""
            value.indexOf('.') > 0 -> value.substring(0, value.indexOf('.'))
            else -> value
        }
    }
}
