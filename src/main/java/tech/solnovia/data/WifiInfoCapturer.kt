package tech.solnovia.data

import logging.Loggable

import android.net.wifi.WifiManager
import tech.solnovia.db.WifiAccessPoint
import app.dto.WiFiItem
import tech.solnovia.sdk.PermissionChecker

/**
 * A class for capturing WiFi information, including connected WiFi details and nearby WiFi access points.
 */
internal class WifiInfoCapturer(
    private val wifiManager: WifiManager?,
    private val permissionChecker: PermissionChecker,
) {

    /**
     * Retrieves a set of WifiItem objects representing nearby WiFi access points.
     *
     * @return A set of WifiItem objects or null if the WiFi state or location permission is not granted
     * or no WifiManager is available.
     */
    fun getWiFiItems(): Set<WiFiItem>? {
        // Null (not an empty set) means a permission is missing or there is no WifiManager, so
        // callers can tell "not allowed" apart from "nothing nearby".
        if (!permissionChecker.hasWifiStatePermission || !permissionChecker.hasLocationPermissions) return null

        val wifiManager = wifiManager ?: return null
        val connectionInfo = wifiManager.connectionInfo
        val scanResults = wifiManager.scanResults
        val connectedBssid = connectionInfo.bssid

        // Items are collected into a set, so scan results that are equal as WiFiItem appear only
        // once.
        val items = scanResults.map { scanResult ->
            val isConnected = scanResult.BSSID == connectedBssid
            val accessPoint = WifiAccessPoint.toWifiAccessPoint(scanResult, isConnected)
            WifiAccessPoint.toWifiItem(accessPoint, "")
        }.toMutableSet()

        // The connected network can be absent from the latest scan results, so it is looked for
        // here before being added from connectionInfo.
        val connectedWiFi = items.find(WiFiItem::isConnected)

        // Add connected WiFi if not present and BSSID is available
        if (connectedWiFi == null && connectionInfo.bssid != null) {
            // A failure building the item from connectionInfo is only logged. The scan items are
            // still returned, just without the connected network.
            runCatching {
                val accessPoint = WifiAccessPoint.toWifiAccessPoint(connectionInfo)
                WifiAccessPoint.toWifiItem(accessPoint, "")
            }.onFailure { throwable ->
                logger.w(throwable) { "" }
            }.onSuccess { items.add(it) }
        }

        return items
    }

    /**
     * Initiates a WiFi scan if both WiFi state and location permissions are granted.
     */
    fun startScan() {
        // Same permission gate as getWiFiItems. Without it, the scan request is skipped without an
        // error.
        if (!permissionChecker.hasWifiStatePermission || !permissionChecker.hasLocationPermissions) {
            return
        }
        val wifiManager = wifiManager ?: return
        wifiManager.startScan()
        logger.i("Wifi scan requested")
    }

    companion object : Loggable()
}
