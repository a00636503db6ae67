/*
 * Builds a BatteryStatus snapshot from the sticky battery broadcast and from PowerManager flags,
 * reading them afresh on each call to readBatteryStatus. The system services are fetched once, at
 * construction, and reused on every call.
 */
package app.background

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import app.sync.BatteryStatus

/**
 * Reads battery status information from the Android system
 */
class BatteryStatusReader(val context: Context) {

    val powerManager: PowerManager? = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
    val usageStatsManager: UsageStatsManager? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
    } else {
        null
    }

    /**
     * Read current battery status
     */
    fun readBatteryStatus(): BatteryStatus {
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Registering a null receiver returns the last sticky battery intent without subscribing
        // to later ones. The intent can be null, and every read below allows for that.
        val batteryStatus = context.registerReceiver(null, intentFilter)

        val status = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        // Full counts as charging, so a device plugged in at 100 percent still reports true, while
        // a missing status of -1 gives false.
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL

        val level = batteryStatus?.let { intent ->
            val levelValue = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Converts to a float percent: a level of 45 on a scale of 50 gives 45 * 100 / 50.0 =
            // 90.0.
            levelValue * 100 / scale.toFloat()
        }

        val isPowerSaveMode = powerManager?.isPowerSaveMode
        val isIgnoringOptimizations = powerManager?.isIgnoringBatteryOptimizations(context.packageName)
        // Below API 28 the location mode is not read and defaults to NO_CHANGE. A null
        // powerManager also yields NO_CHANGE.
        val locationPowerSaveMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            powerManager?.locationPowerSaveMode ?: PowerManager.LOCATION_MODE_NO_CHANGE
        } else {
            PowerManager.LOCATION_MODE_NO_CHANGE
        }
        val isDeviceIdleMode = powerManager?.isDeviceIdleMode

        // When the broadcast or the service is missing, the level defaults to 0 and the flags to
        // false. isPowerSaveMode is the exception: it is passed through and may be null.
        return BatteryStatus(
            isCharging = isCharging,
            level = level ?: 0f,
            isPowerSaveMode = isPowerSaveMode,
            isBatteryOptimizationIgnored = isIgnoringOptimizations ?: false,
            locationPowerSaveMode = locationPowerSaveMode,
            isDeviceIdleMode = isDeviceIdleMode ?: false
        )
    }
}
