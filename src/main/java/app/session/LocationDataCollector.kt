package app.session

import logging.debug

import atomic.AtomicValue
import kotlin.time.Duration.Companion.hours

class LocationDataCollector(val currentTimeMillis: Clock) {

    val gpsStore = ExpiringItemStore()
    val wifiStore = ExpiringItemStore()
    val bluetoothStore = ExpiringItemStore()
    val appStore = ExpiringItemStore()
    val cellStore = ExpiringItemStore()
    val sensorStore = ExpiringItemStore()
    val deviceStore = ExpiringItemStore()

    // Starts one hour before construction time.
    val lastUpdate = AtomicValue(System.currentTimeMillis() - 1.hours.inWholeMilliseconds)

    /**
     * A null source leaves its store untouched. GPS and cell append with addEntry, while wifi, app
     * and device replace their entries. This method never writes the bluetooth and sensor stores.
     */
    fun collectData(
        gpsReading: Set<*>? = null,
        wifiList: Set<*>? = null,
        cellList: Set<*>? = null,
        appList: Set<*>? = null,
        deviceList: Set<*>? = null,
        silent: Boolean = false,
        collectionFilter: List<*>?,
    ) {
        val collectedDataKeys = mutableListOf<CollectedDataType>()
        // One timestamp is shared by every store written in this call and by lastUpdate.
        val timestamp = System.currentTimeMillis()

        if (gpsReading != null) {
            gpsStore.addEntry(timestamp, collectionFilter, gpsReading)
            // Silent calls still store data but leave lastUpdate unchanged.
            if (!silent) lastUpdate.ref.set(timestamp)
            collectedDataKeys.add(CollectedDataType.GPS)
        }
        if (cellList != null) {
            cellStore.addEntry(timestamp, collectionFilter, cellList)
            if (!silent) lastUpdate.ref.set(timestamp)
            collectedDataKeys.add(CollectedDataType.CELL)
        }
        if (wifiList != null) {
            wifiStore.replaceEntries(timestamp, collectionFilter, wifiList)
            if (!silent) lastUpdate.ref.set(timestamp)
            collectedDataKeys.add(CollectedDataType.WIFI)
        }
        if (appList != null) {
            appStore.replaceEntries(timestamp, collectionFilter, appList)
            if (!silent) lastUpdate.ref.set(timestamp)
            collectedDataKeys.add(CollectedDataType.APP)
        }
        if (deviceList != null) {
            deviceStore.replaceEntries(timestamp, collectionFilter, deviceList)
            if (!silent) lastUpdate.ref.set(timestamp)
            collectedDataKeys.add(CollectedDataType.DEVICE)
        }

        // Keys appear in the order gps, cell, wifi, app, device. A call with every source null
        // logs an empty list.
        logger.logger.debug("Collected data updated: " + collectedDataKeys.joinToString(", ") + "  silent=" + silent)
    }

    companion object {
        val logger = SyncFailureMarkerA()
    }
}
