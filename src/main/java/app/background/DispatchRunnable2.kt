/*
 * Runs one deferred action chosen by typeTag against the single target, cast to the type that
 * branch expects. Most tags make one call. Tag 2 gathers locale, location, Wi-Fi address and user
 * agent through a DeviceInfoCollector's context, then hands a metadata event and a user-agent
 * event to its event pipeline. Any tag outside 0 to 8 takes the last branch.
 */
package app.background

import logging.warn

import android.content.Context
import android.location.Criteria
import android.location.Geocoder
import android.location.LocationManager
import android.net.wifi.WifiManager

import androidx.appcompat.widget.P_2
import batch.BatchTimer
import collect.DeviceInfoCollector
import com.appsflyer.internal.AFd1mSDK
import com.calbeza.gen6.ui.UiComponent
import com.calbeza.geoservicesmodule.GeoServicesModule
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.android.material.timepicker.MaterialTimePicker
import com.dortatix.android.main.sdk_configs.ConfigsFetcher
import events.MetadataEvent
import events.UserAgentEvent
import logging.SdkLogger

import java.io.IOException
import java.math.BigInteger
import java.net.InetAddress
import java.nio.ByteOrder
import java.util.Collections
import java.util.Locale

class DispatchRunnable2(
    @JvmField val target: Any?,
    @JvmField val typeTag: Int
) : Runnable {

    override fun run() {
        when (typeTag) {
            // Tag 0 reports a server error with no data to the result callback.
            0 -> (target as ApiClient.ResultCallback).onResult(AppLogs.ResultStatus.ERROR_SERVER, null)

            1 -> (target as BatchTimer).checkBatchTimeout()

            2 -> {
                // A default locale printed as en_US gives language en-us; the other values start
                // null and stay null when their source is unavailable.
                val r = target as DeviceInfoCollector

                // 1. Language: current locale (lowercase, underscore → hyphen)
                val languageTag = Locale.getDefault().toString().replace('_', '-').lowercase(Locale.getDefault())

                // 2. Location: latest known position with city lookup
                val ctx = r.context
                var city: String? = null
                var longitude: String? = null
                var latitude: String? = null

                val locationManager = ctx.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Passing false lets the best provider be chosen among disabled ones too; a
                // missing provider or a SecurityException leaves location null, which skips both
                // the coordinates and the city.
                val provider = locationManager.getBestProvider(Criteria(), false)
                val location = provider?.let {
                    try {
                        locationManager.getLastKnownLocation(it)
                    } catch (e: SecurityException) {
                        null
                    }
                }

                if (location != null) {
                    longitude = location.longitude.toString()
                    latitude = location.latitude.toString()
                    try {
                        val geocoder = Geocoder(ctx, Locale.ENGLISH)
                        // Asks for at most one English address and keeps only its locality; an
                        // IOException leaves city null while the coordinates are still sent.
                        val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                        if (addresses != null && addresses.size > 0) {
                            city = addresses[0].locality
                        }
                    } catch (e: IOException) {
                        // ignore geocoder failure
                    }
                }

                // 3. IP Address
                var ipAddress: String? = null
                try {
                    val wm = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    var ip = wm.connectionInfo.ipAddress
                    if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
                        ip = Integer.reverseBytes(ip)
                    }
                    val rawBytes = BigInteger.valueOf(ip.toLong()).toByteArray()
                    // A zero address gives a one-byte array that getByAddress rejects, so
                    // ipAddress stays null.
                    ipAddress = InetAddress.getByAddress(rawBytes).hostAddress
                } catch (e: Exception) {
                    // Invalid wifi state — leave null
                }

                // 4. Configs URL
                val configKeys = r.configKeys
                val configsUrl = "https://sdk-cdn.dortatix.net/mobilesdkconfig/" + configKeys.tenantId + "/" +
                        configKeys.configName + ".json"

                // 5. App Info — hand to the event handler
                val appInfoPayload = MetadataEvent()
                appInfoPayload.platform = "Android"
                appInfoPayload.sdkVersion = "7.12.2"
                appInfoPayload.appIdentifier = r.appIdentifier
                appInfoPayload.city = city
                appInfoPayload.longitude = longitude
                appInfoPayload.latitude = latitude
                appInfoPayload.ipAddress = ipAddress
                appInfoPayload.language = languageTag
                appInfoPayload.configFileUrl = configsUrl

                val logger = r.eventPipeline
                // prepare() is called on the pipeline before each handleEvents call, and each
                // event goes in its own single-element list, so the metadata event is handled
                // before the user-agent event.
                logger.prepare()
                logger.eventHandler.handleEvents(Collections.singletonList(appInfoPayload))

                // 6. User agent — hand to the event handler
                var userAgent: String? = null
                try {
                    // Any Throwable from the property read is logged as a warning; a missing or
                    // unreadable value is replaced with an empty string below rather than left
                    // null.
                    userAgent = System.getProperty("http.agent")
                } catch (e: Throwable) {
                    SdkLogger.warn("Cannot get user agent - %s", e.message)
                }
                val deviceInfoPayload = UserAgentEvent()
                deviceInfoPayload.userAgent = userAgent ?: ""

                logger.prepare()
                logger.eventHandler.handleEvents(Collections.singletonList(deviceInfoPayload))
            }

            3 -> (target as P_2).c(false)

            4 -> (target as AFd1mSDK).getMonetizationNetwork()

            5 -> UiComponent.refresh(target as UiComponent)

            6 -> GeoServicesModule.update(target as GeoServicesModule)

            7 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()

            8 -> MaterialTimePicker.e(target as MaterialTimePicker)

            else -> ConfigsFetcher.d(target as ConfigsFetcher)
        }
    }
}
