package tech.solnovia.data

import logging.error

import logging.debug

import logging.Loggable

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import strings.StringDecoder
import tech.solnovia.sdk.XpointSdk
import tech.solnovia.sdk.XpointSdkServices

/**
 * A BroadcastReceiver that triggers an update of the WiFi environment in the XpointSdk.
 */
class WifiScanReceiver : BroadcastReceiver() {

    /**
     * Called when the BroadcastReceiver receives an intent.
     *
     * @param context The context in which the receiver is running.
     * @param intent The intent being received.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Only the one expected action is handled; any other intent is ignored.
        if (StringDecoder.decode(6159225685821373334L) != intent.action) return

        logger.debug { StringDecoder.decode(6159225556972354454L) }
        // The extra defaults to false when absent and is only logged, not acted on.
        val extraValue = intent.getBooleanExtra(StringDecoder.decode(6159225389468629910L), false)
        logger.debug { StringDecoder.decode(6159225325044120470L) + extraValue }
        // Nothing happens when no SDK instance exists. Update failures are logged and not
        // rethrown, so onReceive itself does not throw.
        XpointSdk.instanceUnsafe?.let { sdk ->
            try {
                (sdk.services as XpointSdkServices).androidEnvironment.updateWifi()
            } catch (e: Exception) {
                logger.error(StringDecoder.decode(6159224925612161942L), e)
            }
        }
    }

    companion object : Loggable()
}
