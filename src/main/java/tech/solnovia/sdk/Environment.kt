package tech.solnovia.sdk

import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.measureTimedValue
import logging.Loggable
import tech.solnovia.AtomicReference
import tech.solnovia.dto.DeviceInfo

/**
 * Class that is responsible to collect crucial environmental data such as adSi,
 * idfa, device info, gps coordinates and so on.
 *
 * @param appName - name of an application.
 * @param platform - platform of an application.
 * @param idType - idType of an application.
 *
 * @property collectedData handle of collected data.
 * @property deviceInfo particular instance of [DeviceInfo] containing general device information.
 * @property adId advertising id (idfa/adSi) of device.
 * @property currentTimeMillis functional type that provides current Unix time (in milliseconds).
 */
public abstract class Environment(
    public val appName: String,
    public val platform: String,
    public val idType: String,
    public val currentTimeMillis: () -> Long
) {
    /**
     * Initialization stage of environment.
     */
    public abstract fun init()

    /** See class description. */
    public abstract val deviceInfo: DeviceInfo
    /** See class description. */
    public abstract val adId: String?
    public abstract fun osVersion(): String
    public abstract fun serialNumber(): String

    public val collectedData: CollectedData = CollectedData(currentTimeMillis)
    /**
     * Starts one hour in the past so the first updateDeviceInfoIfNeeded runs for any workPeriod
     * under one hour. With a 30 min period, now - (now - 3600000) = 3600000 > 1800000.
     */
    private val deviceUpdatedAt = AtomicReference(currentTimeMillis() - 1.hours.inWholeMilliseconds)
    public val scheduleSendCallbackRef: AtomicReference<(() -> Unit)?> = AtomicReference(null)

    public fun setScheduleSendCallback(scheduleSend: () -> Unit) {
        // Only the first callback is kept; later calls are ignored while one is stored.
        if (scheduleSendCallbackRef.value == null) {
            scheduleSendCallbackRef.value = scheduleSend
        }
    }

    public fun updateCoordinateInfoIfNeeded(
        updateAnyway: Boolean,
        workPeriod: Duration,
        metricCollector: MetricCollector
    ) {
        // updateAnyway forces a refresh even if data was already collected within workPeriod.
        if (updateAnyway || !collectedData.isCollectedDuring(workPeriod)) {
            logger.d { "Updating coordinate info" }
            val dur = measureTimedValue {
                updateCoordinateInfo(workPeriod, metricCollector)
            }.duration
            logger.d {
                "Updating coordinate info finished in " + dur.inWholeSeconds + " seconds"
            }
        } else {
            logger.d { "Updating coordinate info ignored" }
        }
    }

    public open fun actualizeGps(workPeriod: Duration, metricCollector: MetricCollector) {
        updateCoordinateInfo(workPeriod, metricCollector)
    }

    public abstract fun updateCoordinateInfo(
        workPeriod: Duration,
        metricCollector: MetricCollector
    )
    public abstract fun updateDeviceInfo(appScanNeeded: Boolean, metricCollector: MetricCollector)

    public fun updateDeviceInfoIfNeeded(
        workPeriod: Duration,
        updateAnyway: Boolean,
        appScanNeeded: Boolean,
        metricCollector: MetricCollector
    ) {
        val now = currentTimeMillis()
        // Strictly greater: with a 10 min period, a call exactly 10 min after the last update is
        // skipped. The time is read before the update, so a slow update does not push back the
        // next window.
        if (now - deviceUpdatedAt.value > workPeriod.inWholeMilliseconds || updateAnyway) {
            updateDeviceInfo(appScanNeeded, metricCollector)
            // Stored only after updateDeviceInfo returns; if it throws, the old time stays and the
            // next call retries.
            deviceUpdatedAt.value = now
        }
    }

    public companion object : Loggable()
}
