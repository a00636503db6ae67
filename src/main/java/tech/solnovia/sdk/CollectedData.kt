package tech.solnovia.sdk

import logging.Loggable

import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours

import tech.solnovia.AtomicReference
import tech.solnovia.dto.AppItem
import tech.solnovia.dto.CellItem
import tech.solnovia.dto.DeviceItem
import tech.solnovia.dto.GpsItem
import tech.solnovia.dto.Item
import tech.solnovia.dto.PcAppItem
import app.dto.WiFiItem

class CollectedData(private val currentTimeMillis: () -> Long) {

    val gpsItemsRepo = InMemoryRepo<GpsItem>()
    val wiFiItemsRepo = InMemoryRepo<WiFiItem>()
    val appItemsRepo = InMemoryRepo<AppItem>()
    val cellItemsRepo = InMemoryRepo<CellItem>()
    val pcAppItemsRepo = InMemoryRepo<PcAppItem>()
    val deviceItemsRepo = InMemoryRepo<DeviceItem>()

    /**
     * Starting here makes isCollectedDuring false for one hour or less until a non-silent update;
     * two hours is true at once.
     */
    private val lastCollectTime =
        AtomicReference(
            currentTimeMillis() -
                1.hours.inWholeMilliseconds,
        ) // starts one hour in the past

    fun update(
        gpsItems: Set<GpsItem>? = null,
        wifiItems: Set<WiFiItem>? = null,
        cellItems: Set<CellItem>? = null,
        appItems: Set<AppItem>? = null,
        pcAppItems: Set<PcAppItem>? = null,
        deviceItems: Set<DeviceItem>? = null,
        silentUpdate: Boolean = false,
    ) {
        // Holds only the types whose argument was non-null, in call order, for the log line.
        val statuses = mutableListOf<CollectedDataType>()
        // Read once so every repo touched by this call gets the same timestamp.
        val now = currentTimeMillis()
        gpsItemsRepo.appendIfNotEmpty(
            items = gpsItems,
            statuses = statuses,
            type = CollectedDataType.GPS,
            now = now,
            silentUpdate = silentUpdate,
        )
        cellItemsRepo.appendIfNotEmpty(
            items = cellItems,
            statuses = statuses,
            type = CollectedDataType.CELL,
            now = now,
            silentUpdate = silentUpdate,
        )

        wiFiItemsRepo.replaceIfNotEmpty(
            items = wifiItems,
            statuses = statuses,
            type = CollectedDataType.WIFI,
            now = now,
            silentUpdate = silentUpdate,
        )

        appItemsRepo.replaceIfNotEmpty(
            items = appItems,
            statuses = statuses,
            type = CollectedDataType.APP,
            now = now,
            silentUpdate = silentUpdate,
        )

        pcAppItemsRepo.replaceIfNotEmpty(
            items = pcAppItems,
            statuses = statuses,
            type = CollectedDataType.PC_APP,
            now = now,
            silentUpdate = silentUpdate,
        )

        deviceItemsRepo.replaceIfNotEmpty(
            items = deviceItems,
            statuses = statuses,
            type = CollectedDataType.DEVICE,
            now = now,
            silentUpdate = silentUpdate,
        )

        val statusesTxt = statuses.joinToString(", ")
        logger.i("Collected data updated: $statusesTxt  silent=$silentUpdate")
    }

    /**
     * Only null skips; an empty set is still passed on, listed in statuses and, unless silent,
     * moves lastCollectTime.
     */
    private fun <T : Item> Repository<T>.appendIfNotEmpty(
        items: Set<T>?,
        statuses: MutableList<CollectedDataType>,
        type: CollectedDataType,
        silentUpdate: Boolean = false,
        now: Long,
    ) {
        if (items != null) {
            append(items, now)
            // Silent updates store items but leave lastCollectTime, so they never count for
            // isCollectedDuring.
            if (!silentUpdate) {
                lastCollectTime.value = now
            }
            statuses.add(type)
        }
    }

    private fun <T : Item> Repository<T>.replaceIfNotEmpty(
        items: Set<T>?,
        statuses: MutableList<CollectedDataType>,
        type: CollectedDataType,
        silentUpdate: Boolean = false,
        now: Long,
    ) {
        if (items != null) {
            replace(items, now)
            if (!silentUpdate) {
                lastCollectTime.value = now
            }
            statuses.add(type)
        }
    }

    fun isCollectedDuring(duration: Duration): Boolean {
        val timePassed = currentTimeMillis() - lastCollectTime.value
        // Strict: with the last collect at 1000, now 61000 and 60 seconds given, this is false.
        return timePassed < duration.inWholeMilliseconds
    }

    companion object : Loggable()
}
