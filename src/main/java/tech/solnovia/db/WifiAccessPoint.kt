package tech.solnovia.db

import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.os.SystemClock
import app.dto.WiFiItem

/**
 * A Wi-Fi access point as seen in a scan or as the connected network. lastSeen is wall-clock
 * milliseconds.
 */
data class WifiAccessPoint(
    val bssid: String,
    val ssid: String,
    val isConnected: Boolean,
    val level: Int? = null,
    val frequency: Int? = null,
    val channelWidth: Int? = null,
    val centerFreq0: Int? = null,
    val centerFreq1: Int? = null,
    val capabilities: String? = null,
    val isHotSpot: Boolean? = null,
    val lastSeen: Long,
    val venueName: String? = null,
    val operatorFriendlyName: String? = null,
) {
    companion object {
        /**
         * The scan's timestamp counts microseconds since boot; it is turned into wall-clock time.
         */
        @Suppress("DEPRECATION")
        fun toWifiAccessPoint(scanResult: ScanResult, isConnected: Boolean): WifiAccessPoint =
            WifiAccessPoint(
                bssid = scanResult.BSSID,
                ssid = scanResult.SSID,
                isConnected = isConnected,
                level = scanResult.level,
                frequency = scanResult.frequency,
                channelWidth = scanResult.channelWidth,
                centerFreq0 = scanResult.centerFreq0,
                centerFreq1 = scanResult.centerFreq1,
                capabilities = scanResult.capabilities,
                isHotSpot = scanResult.isPasspointNetwork,
                lastSeen = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - scanResult.timestamp / 1000),
                venueName = scanResult.venueName?.toString(),
                operatorFriendlyName = scanResult.operatorFriendlyName?.toString(),
            )

        /**
         * The connected network, seen now. Its SSID comes quoted from WifiInfo and is unquoted.
         */
        @Suppress("DEPRECATION")
        fun toWifiAccessPoint(wifiInfo: WifiInfo): WifiAccessPoint =
            WifiAccessPoint(
                bssid = checkNotNull(wifiInfo.bssid),
                ssid = wifiInfo.ssid.removeSurrounding("\""),
                isConnected = true,
                level = wifiInfo.rssi,
                frequency = wifiInfo.frequency,
                lastSeen = System.currentTimeMillis(),
            )

        fun toWifiItem(accessPoint: WifiAccessPoint, adId: String): WiFiItem =
            WiFiItem(
                adId = adId,
                bssid = accessPoint.bssid,
                isConnected = accessPoint.isConnected,
                ssid = accessPoint.ssid,
                level = accessPoint.level,
                frequency = accessPoint.frequency,
                channelWidth = accessPoint.channelWidth,
                centerFreq0 = accessPoint.centerFreq0,
                centerFreq1 = accessPoint.centerFreq1,
                capabilities = accessPoint.capabilities,
                isHotSpot = accessPoint.isHotSpot,
                lastSeen = accessPoint.lastSeen,
                venueName = accessPoint.venueName,
                operatorFriendlyName = accessPoint.operatorFriendlyName,
                timestamp = System.currentTimeMillis(),
            )
    }
}
