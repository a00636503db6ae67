package tech.solnovia.data

import logging.error

import logging.LogLevel
import codec.AudioSessionInfo
import app.session.DeviceInfoCollector
import delegate.LoginDelegate
import app.strings.EncodedStrings
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Broadcast receiver for location updates.
 */
class LocationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val strings = EncodedStrings.table

        // The host may be unset when the broadcast arrives, which the else branch covers.
        val collector = DeviceInfoCollector.pendingHost.get()
        val level = LogLevel.Info

        if (null != collector) {
            try {
                val env = collector.androidEnvironment
                env.handleLocationIntent(intent)
                env.callbackHolder.value.get()?.invoke()
                // Clears any intent stored earlier, since handling has now succeeded.
                DeviceInfoCollector.pendingSession.set(null)
                val logger = logHost.logger
                // The message is decoded only after the level check passes.
                if (logger.config.minLevel <= level) {
                    logger.log(level, logger.tag, AudioSessionInfo.decode(-5161673451132L, strings), null)
                }
            } catch (e: Exception) {
                // Failures are logged, not rethrown, so onReceive still returns normally.
                logHost.logger.error(AudioSessionInfo.decode(-5281932535420L, strings), e)
            }
        } else {
            // no host yet: keep the intent until one is available
            DeviceInfoCollector.pendingSession.set(intent)
            val logger = logHost.logger
            if (logger.config.minLevel <= level) {
                logger.log(level, logger.tag, AudioSessionInfo.decode(-5385011750524L, strings), null)
            }
        }
    }

    companion object {
        init {
            // Runs once when the companion is first loaded, and its result is discarded.
            AudioSessionInfo.decode(-5496680900220L, EncodedStrings.table)
        }

        @JvmField
        val logHost = LoginDelegate()

        /**
         * The broadcast that location updates are delivered to. Subscribing and unsubscribing
         * build it the same way, so removal finds the same PendingIntent. It must be mutable for
         * the location extras to be added.
         */
        fun getLocationPendingIntent(context: Context): PendingIntent =
            PendingIntent.getBroadcast(
                context,
                0,
                Intent(context, LocationReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
    }
}
