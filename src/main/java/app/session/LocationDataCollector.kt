package app.session

import app.dto.TimedItem
import app.files.SchedulerHolder
import logging.Loggable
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
    val lastUpdate = SchedulerHolder(System.currentTimeMillis() - 1.hours.inWholeMilliseconds)

    /**
     * A null source leaves its store untouched. GPS and cell append with addEntry, while wifi, app
     * and device replace their entries. This method never writes the bluetooth and sensor stores.
     */
    fun collectData(
        gpsReading: Set<TimedItem>? = null,
        wifiList: Set<TimedItem>? = null,
        cellList: Set<TimedItem>? = null,
        appList: Set<TimedItem>? = null,
        deviceList: Set<TimedItem>? = null,
        silent: Boolean = false,
        collectionFilter: List<TimedItem>?,
    ) {
        val collectedDataKeys = mutableListOf<DataType>()
        // One timestamp is shared by every store written in this call and by lastUpdate.
        val timestamp = System.currentTimeMillis()

        if (gpsReading != null) {
            gpsStore.addEntry(timestamp, collectionFilter, gpsReading)
            // Silent calls still store data but leave lastUpdate unchanged.
            if (!silent) lastUpdate.ref.set(timestamp)
            collectedDataKeys.add(DataType.GPS)
        }
        if (cellList != null) {
            cellStore.addEntry(timestamp, collectionFilter, cellList)
            if (!silent) lastUpdate.ref.set(timestamp)
            collectedDataKeys.add(DataType.CELL)
        }
        if (wifiList != null) {
            wifiStore.replaceEntries(timestamp, collectionFilter, wifiList)
            if (!silent) lastUpdate.ref.set(timestamp)
            collectedDataKeys.add(DataType.WIFI)
        }
        if (appList != null) {
            appStore.replaceEntries(timestamp, collectionFilter, appList)
            if (!silent) lastUpdate.ref.set(timestamp)
            collectedDataKeys.add(DataType.APP)
        }
        if (deviceList != null) {
            deviceStore.replaceEntries(timestamp, collectionFilter, deviceList)
            if (!silent) lastUpdate.ref.set(timestamp)
            collectedDataKeys.add(DataType.DEVINFO)
        }

        // Keys appear in the order gps, cell, wifi, app, device. A call with every source null
        // logs an empty list.
        logger.d("Collected data updated: " + collectedDataKeys.joinToString(", ") + "  silent=" + silent)
    }

    companion object : Loggable()
}
