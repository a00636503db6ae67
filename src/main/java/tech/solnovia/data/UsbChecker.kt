/*
 * Reads the sticky battery broadcast to tell whether the device is attached over USB and whether
 * it is powered through USB. Registering a null receiver only returns the last sticky intent, so
 * nothing needs unregistering.
 */
package tech.solnovia.data

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import strings.StringDecoder

internal object UsbChecker {

    private fun registerBatteryUpdates(context: Context): Intent? {
        val receiver: Intent? = try {
            context.registerReceiver(null,
                IntentFilter(StringDecoder.decode(6159223650006875030L)))
        } catch (e: Exception) {
            null
        }

        return receiver
    }

    fun isUsbConnected(context: Context):Boolean {
        val ifilter = IntentFilter(StringDecoder.decode(6159223856165305238L))
        val batteryStatus: Intent? = context.registerReceiver(null, ifilter)
        // A missing intent, missing extras or missing key all give false.
        return batteryStatus?.extras?.getBoolean(StringDecoder.decode(6159223692956547990L)) ?: false
    }

    fun isUsbPluggedIn(context: Context): Boolean {
        val intent: Intent = registerBatteryUpdates(context) ?: return false
        val plugged = intent.getIntExtra(StringDecoder.decode(6159223452438379414L), -1)

        // The extra defaults to -1, so a missing value reports false. Only a value of exactly 2
        // counts as USB.
        return plugged == 0b10//usb
    }
}
