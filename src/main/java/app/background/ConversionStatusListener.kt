/*
 * Logs each conversion callback result through the shared app logger and offers a Context
 * extension that reports whether every Bluetooth-related runtime permission needed on the running
 * Android version is granted.
 */
package app.background

import logging.info

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import compat.ContextCompat
import conversion.ConversionEvent

class ConversionStatusListener(@JvmField val type: Int) : AppLogs.ConversionCallback {
    override fun onConversion(status: AppLogs.ResultStatus, conversionEvent: ConversionEvent?) {
        when (type) {
            0 -> {

                // A null event prints null for both the name and the event, so a missing event
                // still leaves a log line.
                AppLogs.logger.info("Conversion name = ${conversionEvent?.name}" + ": status = $status; event = $conversionEvent")
            }
            else -> {
                AppLogs.logger.info("Conversion name = ${conversionEvent?.name}: " + "status = $status; event = $conversionEvent")
            }
        }
    }

    companion object {

        @JvmStatic
        fun Context.hasBluetoothPermissions(): Boolean {
            // Before Android 12 (API 31) the check needs BLUETOOTH, BLUETOOTH_ADMIN and fine
            // location; from 12 on it needs BLUETOOTH_SCAN and fine location. The && chain stops
            // at the first permission not granted and returns false.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_ADMIN
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            } else {
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_SCAN
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            }
        }
    }
}
