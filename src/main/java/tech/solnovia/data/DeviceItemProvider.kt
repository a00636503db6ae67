/*
 * Gathers a snapshot of the device, the app and its environment into one DeviceItem on each
 * getDeviceItem call. Values fixed for the process (time zone offset, locale, package name) are
 * read at construction, while resolution and app version are read lazily once. Everything else is
 * read fresh on every call, including the ad-tracking flag, developer and ADB settings, VPN,
 * SafetyNet, root, mock location, USB and charging. getDeviceItem suspends at least because the
 * tracking lookup does, and that lookup is capped at five seconds.
 */
package tech.solnovia.data

import logging.warn

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import kotlinx.coroutines.withTimeout
import logging.Loggable
import tech.solnovia.dto.DeviceItem
import tech.solnovia.sdk.AaidProvider
import tech.solnovia.sdk.SafetyNetStatusProvider
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class DeviceItemProvider(
    private val context: Context,
    private val aaidProvider: AaidProvider,
    private val safetyNetStatusProvider: SafetyNetStatusProvider,
    private val connectivityManager: ConnectivityManager?,
) {
    /**
     * Built once with the same context; its checks run again on every getDeviceItem call.
     */
    private val rootChecker = RootChecker(context)

    private val timeOffset: Int

    init {
        // The offset is taken in minutes, including daylight saving at construction time, so a
        // UTC+5:30 zone gives 19,800,000 ms, which is 330. A later time zone change is not picked
        // up.
        val calendar = Calendar.getInstance()
        timeOffset = TimeUnit.MILLISECONDS
            .toMinutes(calendar.timeZone.getOffset(calendar.timeInMillis).toLong()).toInt()
    }

    /**
     * Read once at construction, for example "en_US". With an empty country the value ends in an
     * underscore, as in "en_".
     */
    private val language: String = Locale.getDefault().run { "${language}_$country" }

    /**
     * Any failure, including the timeout, which runCatching catches, is reported as limited
     * (true).
     */
    private suspend fun isTrackingLimited(): Boolean = runCatching {
        withTimeout(AAID_PROVIDER_TIMEOUT) {
            aaidProvider.isLimitAdTrackingEnabled()
        }
    }.getOrDefault(true)

    /**
     * The display metrics are read on first use and then cached as, for example, "1080x2400".
     */
    private val screenResolution: String by lazy {
        with(context.resources.displayMetrics) { "${widthPixels}x$heightPixels" }
    }

    private val applicationVersion: String by lazy {
        runCatching {
            // A null versionName becomes "". A failure is logged and "" is cached for later calls.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        }.onFailure {
            logger.warn("Problems during application version search", it)
        }.getOrDefault("")
    }

    private val applicationPackage = context.packageName

    suspend fun getDeviceItem() = DeviceItem(
        adId = "",
        appPackage = applicationPackage,
        appVersion = applicationVersion,
        osVersion = Build.VERSION.RELEASE,
        fingerprint = Build.FINGERPRINT,
        brand = Build.BRAND,
        lang = language,
        limitAdTracking = isTrackingLimited(),
        model = Build.MODEL,
        resolution = screenResolution,
        sdkVersion = "4.1.4",
        timeOffset = timeOffset,
        manufacter = Build.MANUFACTURER,
        product = Build.PRODUCT,
        device = Build.DEVICE,
        board = Build.BOARD,
        apiLevel = Build.VERSION.SDK_INT,
        tags = Build.TAGS,
        devEnabled = isPreferenceEnabled(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED),
        adbEnabled = isPreferenceEnabled(Settings.Global.ADB_ENABLED),
        mockEnabled = false,
        vpnConnected = vpnConnected,
        jwsResult = safetyNetStatusProvider.getSafetyNetStatus(),
        checks = rootChecker.checkDevice(),
        mockLocationEnabled = checkMockLocation(),
        hasUsbConnection = UsbChecker.isUsbConnected(context),
        isCharging = UsbChecker.isUsbPluggedIn(context)
    )

    /**
     * Keeps the enabled provider fix with the smallest accuracy radius. Providers with no fix, or
     * that throw SecurityException, are skipped. Both branches compare with true, so no fix gives
     * false, never null.
     */
    private fun checkMockLocation(): Boolean? {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = locationManager.getProviders(true)
        var bestLocation: Location? = null
        for (provider in providers) {
            val l = (try {
                locationManager.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            }) ?: continue
            if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                bestLocation = l
            }
        }
        // Location.isMock exists from API 31, so older releases use isFromMockProvider.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bestLocation?.isMock == true
        } else {
            bestLocation?.isFromMockProvider == true
        }
    }

    /**
     * A getter, so it is re-evaluated on each access. It is false when there is no manager, no
     * active network or no capabilities.
     */
    private val vpnConnected: Boolean
        get() = connectivityManager?.run {
            getNetworkCapabilities(activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        } == true

    private fun isPreferenceEnabled(settingName: String): Boolean {
        // A missing setting defaults to 0, and only the value 1 counts as enabled.
        return Settings.Global.getInt(context.contentResolver, settingName, 0) == 1
    }

    companion object : Loggable() {
        /**
         * The timeout is in milliseconds.
         */
        private const val AAID_PROVIDER_TIMEOUT = 5000L
    }
}
