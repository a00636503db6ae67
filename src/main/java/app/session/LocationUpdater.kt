package app.session

import android.Manifest
import logging.LogLevel
import kotlinx.coroutines.coroutineScope
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlin.time.Duration.Companion.hours

/**
 * Subclasses must also implement Environment, because updateCoordinates casts this and would throw
 * ClassCastException otherwise.
 */
abstract class LocationUpdater(
    protected val platform: String,
    protected val idType: String,
    /**
     * Wall-clock time source in milliseconds.
     */
    protected val currentTimeMillis: () -> Long
) {

    companion object {
        private val loggerProvider = LoggerProvider()
    }

    /**
     * Timestamp of the last location request (milliseconds since epoch).
     * Starts one hour in the past.
     */
    protected val lastTimestamp = SchedulerHolder(
        System.currentTimeMillis() - 1.hours.inWholeMilliseconds
    )

    protected val lastSentTimestamp = SchedulerHolder<Long?>(value = null)

    protected val statusReporter = LocationDataCollector(currentTimeMillis)

    /**
     * True when running on a desktop platform (Windows or macOS).
     */
    protected val isDesktop: Boolean
        get() = platform == "WIN" || platform == "OSX"

    /**
     * [DataType.PCAPP] on desktop, [DataType.APP] otherwise.
     */
    protected val dataTypeOfLocation: DataType
        get() = if (isDesktop) DataType.PCAPP else DataType.APP

    /**
     * This requests a location when more than staleAfter has passed or silentMode is set.
     */
    suspend fun updateIfStale(
        staleAfter: Duration,
        silentMode: Boolean,
        configureLowPriority: Boolean,
        timeProvider: MetricsTimer
    ) {
        val currentTime = currentTimeMillis()
        // The initial value is one hour back, so the first call requests unless staleAfter is an
        // hour or more.
        val passed = (currentTime - lastTimestamp.ref.get()!!)
        if (passed > staleAfter.inWholeMilliseconds || silentMode) {
            requestLocation(
                configureLowPriority,
                timeProvider,
            )
            // This is set only after requestLocation returns, so a throwing request leaves the old
            // time and is retried.
            lastTimestamp.ref.set(currentTime)
        }
    }

    abstract suspend fun requestLocation(configureLowPriority: Boolean,
                                         timeProvider: MetricsTimer)

    /**
     * Collects location data unless the last update is younger than [staleAfter].
     *
     * Without location permissions or with location services off, the status reporter
     * is told that collection is forbidden.
     *
     * @param calledFromStartSession if true, skips the staleness check.
     */
    suspend fun updateCoordinates(
        calledFromStartSession: Boolean,
        staleAfter: Duration,
        timeProvider: MetricsTimer,
        timeoutInMillis: Long,
        history: CollectorOptions,
        useCache: Boolean,
    ) {
        val logger = loggerProvider.logger
        val level = LogLevel.Debug
        // Calls from session start bypass the staleness check and always collect.
        if (!calledFromStartSession) {
            val timestamp = statusReporter.currentTimeMillis()
            val diff = timestamp - statusReporter.lastUpdate.ref.get()!!
            if (diff < staleAfter.inWholeMilliseconds) {
                // When useCache is set, the skip happens silently.
                if (!useCache) {
                    if (logger.config.level() <= level) {
                        logger.log(
                            level = level,
                            tag = logger.tag(),
                            message = "Updating coordinate info ignored",
                            throwable = null
                        )
                    }
                }
                return
            }
        }
        if (logger.config.level() <= level) {
            logger.log(
                level = level,
                tag = logger.tag(),
                message = "Updating coordinate info",
                throwable = null
            )
        }
        val mark = TimeSource.Monotonic.markNow()
        val environment = this as Environment
        if (!environment.locationProvider.hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            || !environment.dataSource.isLocationEnabled(environment.context)
        ) {
            statusReporter.collectData(
                gpsReading = null,
                appList = null,
                cellList = null,
                deviceList = null,
                wifiList = null,
                silent = true,
                collectionFilter = listOf("User disallowed to collect such type of device data")
            )
        } else {
            // coroutineScope waits for every child launched by collectLocation, so the elapsed
            // time below covers all of them.
            coroutineScope {
                environment.collectLocation(timeoutInMillis, staleAfter, history, timeProvider)
            }
        }
        // This truncates to whole seconds, so a 900 ms run logs 0.
        val seconds = mark.elapsedNow().inWholeSeconds
        if (logger.config.level() <= level) {
            logger.log(
                level = level,
                tag = logger.tag(),
                message = "Updating coordinate info finished in $seconds seconds",
                throwable = null
            )
        }
    }
}
