/*
 * Holds the live state of one verification session: the latest check result with its expiry time,
 * activity and inactivity-timeout tracking, last-sent times per data type, queued external GPS
 * fixes, and listener callbacks. Mutable state sits in AtomicReference fields and a CasMap, so
 * readers and writers on different threads only swap whole values. Callers poll isActive and
 * lastResult. lastResult replaces a stale or clock-tampered result with a DENIED one through
 * updateCheckResult, which stores the result with a fresh expiry and notifies listeners. stop runs
 * its teardown once per session, and copyFields moves state from a previous session into this one.
 */
package tech.solnovia.sdk

import logging.Loggable

import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

import tech.solnovia.AtomicReference
import tech.solnovia.CasMap
import tech.solnovia.freeze
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.dto.GpsItem
import tech.solnovia.dto.JurisdictionArea
import tech.solnovia.dto.SystemInfo
import tech.solnovia.dto.UserKey


/**
 * All time readings come from currentTimeMillis, so tests can pass a fake clock; key.sessionId
 * must be non-null or construction fails.
 */
class Session(
    val key: SessionKey,
    val platform: String,
    val osVersion: String,
    val mobileVersion: String?,
    val serialNumber: String,
    val currentTimeMillis: () -> Long,
    val continuesWithDelay: Duration? = null,
    val onSessionStopped: (() -> Unit)? = null
) {

    companion object : Loggable() {
        /**
         * Compared against nextCheckInterval in seconds: intervals below 240 switch on frequent
         * mode.
         */
        private const val CHECK_DELAY_LIMIT: Long = 240
        /**
         * A gap longer than this between two isActive calls on an active session stops the
         * session.
         */
        val SLEEP_TIMEOUT: Duration = 30.minutes

        /**
         * Shared builder for the canned DENIED results, each carrying a single error and FORCE
         * request type.
         */
        private fun deniedResult(error: CheckResponseError) = CheckResult(
            "",
            CheckResponseStatus.DENIED,
            listOf(error),
            0,
            CheckRequestType.FORCE,
            jwt = null,
            userId = null,
            clientId = null,
            country = null,
            state = null,
            latitude = null,
            longitude = null,
        )

        /**
         * Returned when ObservedTime reports that the device clock did not move forward.
         */
        internal val DENIED_BY_TIME_CHANGE: CheckResult = deniedResult(CheckResponseError(3006, "We have detected that the device time has been modified. Please correct the time on your device to match your time zone, then try again."))

        /**
         * Returned when an ALLOWED result has outlived its expiry plus the grace period.
         */
        internal val DENIED_BY_GENERIC_REASON: CheckResult = deniedResult(CheckResponseError(4000,"We cannot verify that you're within a permitted area. \nTo help us verify your location make sure your Location Services is turned on and that multiple WiFi connections are within range of your device. \nPlease, address items above then try again."))
    }

    // Atomically takes the collected GPS items and resets the stored set
    fun additionalGps(): Set<GpsItem> {
        // Retries until no other thread changed the set between the read and the swap, so GPS
        // items added concurrently are neither lost nor returned twice.
        while (true) {
            val current = additionalGpsRef.value

            if (additionalGpsRef.compareAndSwap(current, emptySet()) === current) {
                return current
            }
        }
    }

    /**
     * Example: with nextCheckInterval 30, the allowed timeout is 30 + 60 + 1 = 91 seconds.
     */
    fun allowTimeout(): Duration = checkResultRef.value.first.nextCheckInterval.seconds + gracePeriod() + 1.seconds

    fun lastResult(
        stopIfDeny: Boolean,
        updateAccessed: Boolean = false
    ): CheckResult {
        // A stopped session never reports its stale ALLOWED result; it reports the empty result
        // instead.
        if (checkResultRef.value.first.status == CheckResponseStatus.ALLOWED && !active.value) {
            return emptyCheckResult
        }

        val currentTimestamp = currentTimeMillis()

        // The clock check runs before any state is touched, so a tampered clock does not refresh
        // the last-access time.
        if (!ObservedTime.isTimeIncreasing(currentTimestamp)) {
            logger.d { "Stopping session because device time change detected" }
            return denyByTimeDecreaseReasons(stopIfDeny)
        }

        // Refreshing last access here resets the inactivity timeout that isActive enforces.
        if (updateAccessed) {
            lastAccessedRef.value = currentTimestamp
        }

        val value = checkResultRef.value
        val result = value.first
        // The second element is the expiry in millis. Example: expiry at T is still accepted at
        // T+30s because of the 60s grace, but denied at T+61s.
        if (result.status == CheckResponseStatus.ALLOWED && currentTimestamp > value.second) {
            if (currentTimestamp - gracePeriod().inWholeMilliseconds > value.second) {
                logger.d { "Stopping session because expiration of stored result" }
                return denyByGenericReason(stopIfDeny)
            } else {
                logger.d { "Stopping session IGNORED because expiration is small" }
            }
        }

        return result
    }

    /**
     * Reads a snapshot; a type never recorded yields 0.
     */
    fun lastSent(type: CollectedDataType): Long = lastSentByDataType.snapshot()[type] ?: 0

    fun gracePeriod(): Duration = 60.seconds

    fun hasStarted(): Boolean = started.value

    /**
     * This is not a pure query: it may stop the session for a long sleep gap or an expired
     * timeout.
     */
    fun isActive(updateAccessed: Boolean = false): Boolean {
        val currentTimestamp = currentTimeMillis()

        if (updateAccessed) {
            lastAccessedRef.value = currentTimestamp
        }

        val active = this.active.value
        if (active) {
            // Measured from the previous isActive call on an active session, so polls more than 30
            // minutes apart count as a sleep.
            val delta = (currentTimestamp - prevTimestampRef.value).milliseconds
            if (delta > SLEEP_TIMEOUT) {
                logger.e("Stopping session $id due to long inactivity $delta")
                stop()
            }

            // Updated even when stop was just called, so the next gap starts from this call.
            prevTimestampRef.value = currentTimestamp
        }

        val timeout = timeoutRef.value
        if (active && timeout != null) {
            val lastAccessed = lastAccessedRef.value
            // Timeout is in millis since the last access; e.g. timeout 5000, last access 1000, now
            // 7000 stops the session.
            if (currentTimestamp - lastAccessed > timeout) {
                logger.e("Stopping session $id due to timeout expiration (timeout = $timeout, last access = $lastAccessed)")
                stop()
            }
        }

        // Read again because stop above may have cleared the flag.
        return this.active.value
    }

    /**
     * Only a stopped session with an ALLOWED result exposes the scheduled next check; otherwise
     * null.
     */
    fun nextIntervalCheckTime(): Long? =
        if (!active.value && checkResultRef.value.first.status == CheckResponseStatus.ALLOWED) nextIntervalCheckTimeRef.value else null

    fun appSendNeeded(): Boolean {
        // The stored APP value acts as a deadline; the default 0 makes a send due right away.
        return lastSent(CollectedDataType.APP) < currentTimeMillis()
    }

    fun stop() {
        // Only a caller that finds active true runs the teardown; repeated calls do nothing.
        if (active.compareAndSwap(true, false)) {
            logger.e("Stopping session $id")

            active.value = false
            // Listeners get the empty result only when the last status was ALLOWED or WAITING; a
            // DENIED result stays as the last one reported.
            when (checkResultRef.value.first.status) {
                CheckResponseStatus.ALLOWED,
                CheckResponseStatus.WAITING -> {
                    notifyCheckResultChange(emptyCheckResult)
                }
                else -> {
                    // nothing
                }
            }

            // The result listener is cleared before onSessionStopped runs, so it gets no later
            // results.
            resultListenerRef.value = null
            onSessionStopped?.invoke()
        }
    }

    fun lastSent(type: CollectedDataType, value: Long) {
        lastSentByDataType.set(type, value)
    }

    fun copyFields(oldSession: Session) {
        // APP entries are dropped so that appSendNeeded is true again for the new session.
        lastSentByDataType.update {
            val snapshot = oldSession.lastSentByDataType.snapshot()
            val copy = mutableMapOf<CollectedDataType, Long>()
            for (item in snapshot) {
                if (item.key != CollectedDataType.APP) {
                    copy.put(item.key, item.value)
                }
            }

            copy
        }
        customDataRef.value = oldSession.customData
        jurisdictionAreaRef.value = oldSession.jurisdictionAreaRef.value
        webVersionRef.value = oldSession.webClientVersion
        userAgentRef.value = oldSession.userAgent()

        timeoutRef.value = oldSession.timeoutRef.value

        // Result, frequency mode and start time carry over only when the old session had a
        // scheduled next check.
        if (oldSession.nextIntervalCheckTimeRef.value != null) {
            nextIntervalCheckTimeRef.value = oldSession.nextIntervalCheckTimeRef.value
            checkResultRef.value = oldSession.checkResultRef.value
            frequentModeEnabled.value = oldSession.frequentModeEnabled.value
            startTimestampRef.value = oldSession.startTimestampRef.value
        }
    }

    fun additionalGps(latitude: Double, longitude: Double, accuracy: Double, timestamp: Long) {
        // Coordinates become integer millionths of a degree, e.g. 12.3456789 becomes 12345679.
        val nextGps = GpsItem(
            adId = "",
            latitudeE6 = (latitude * 1_000_000).roundToInt(),
            longitudeE6 = (longitude * 1_000_000).roundToInt(),
            accuracy = accuracy.toFloat(),
            provider = "external",
            timestamp = timestamp
        )
        while (true) {
            val current = additionalGpsRef.value
            // Builds a new frozen set instead of mutating, and retries if another thread swapped
            // first.
            if (additionalGpsRef.compareAndSwap(current, (current + nextGps).freeze()) === current) {
                return
            }
        }
    }

    fun nextIntervalCheckTime(value: Long?) {
        nextIntervalCheckTimeRef.value = value
    }

    private fun denyByReason(stopIfDeny: Boolean, checkResult: CheckResult): CheckResult {
        // The DENIED result is stored before stop, so stop takes the else branch and emits no
        // empty result.
        updateCheckResult(checkResult)
        if (stopIfDeny) {
            stop()
        }

        return checkResult
    }

    private fun denyByTimeDecreaseReasons(stopIfDeny: Boolean): CheckResult {
        return denyByReason(stopIfDeny, DENIED_BY_TIME_CHANGE)
    }

    internal fun denyByGenericReason(stopIfDeny: Boolean): CheckResult {
        return denyByReason(stopIfDeny, DENIED_BY_GENERIC_REASON)
    }

    fun actualizeWorkFrequency(nextCheckInterval: Int) {
        // Example: 30 turns frequent mode on, 300 turns it off.
        frequentModeEnabled.value = nextCheckInterval < CHECK_DELAY_LIMIT
    }

    fun workPeriod(): Duration = if (frequentModeEnabled.value) 10.seconds else 60.seconds

    val clientBrand: String?
        get() = key.clientBrand
    val clientKey: String
        get() = key.clientKey
    val environmentType: EnvironmentType
        get() = key.environmentType
    /**
     * Non-null is ensured by the init block's check.
     */
    val id: String
        get() = key.sessionId!!
    val userId: String
        get() = key.userId

    val customData: String?
        get() = customDataRef.value
    val webClientVersion: String?
        get() = webVersionRef.value

    val startTimestamp: Long
        get() = startTimestampRef.value

    internal val metricCollector = MetricCollector(currentTimeMillis)

    val webVersionRef = AtomicReference<String?>(null)
    private val active = AtomicReference(true)
    private val started = AtomicReference(false)
    val customDataRef = AtomicReference<String?>(null)
    val jurisdictionAreaRef = AtomicReference<JurisdictionArea?>(null)
    private val lastSentByDataType = CasMap<CollectedDataType, Long>()
    /**
     * Native user agent; updateUserAgent replaces it with a web-style string.
     */
    private val userAgentRef = AtomicReference("xpoint-sdk-native/$mobileVersion $platform/$osVersion")
    private val additionalGpsRef = AtomicReference(emptySet<GpsItem>())
    private val prevTimestampRef = AtomicReference(currentTimeMillis())
    /**
     * Pairs the current result with its expiry in millis; the initial result expires at
     * construction time.
     */
    private val checkResultRef = AtomicReference(emptyCheckResult to currentTimeMillis())
    private val nextIntervalCheckTimeRef = AtomicReference<Long?>(null)
    private val listenerRef = AtomicReference<StateListener?>(null)
    private val resultListenerRef = AtomicReference<((CheckResult) -> Unit)?>(null)
    private val startTimestampRef = AtomicReference(currentTimeMillis())
    /**
     * Frequent mode stays on until actualizeWorkFrequency sees an interval of 240 or more.
     */
    private val frequentModeEnabled = AtomicReference(true)
    /**
     * Null means no inactivity timeout is enforced.
     */
    private val timeoutRef = AtomicReference<Long?>(null)
    private val lastAccessedRef = AtomicReference(currentTimeMillis())

    internal val actions = Actions(currentTimeMillis)

    init {
        // Throws IllegalStateException when sessionId is null.
        checkNotNull(key.sessionId)
    }

    fun markStarted(): Boolean {
        // Sets started to true if it was false, and returns the negation of what compareAndSwap
        // returns.
        return !started.compareAndSwap(false, true)
    }

    fun notifyCheckResultChange(result: CheckResult) {
        // Order: the state listener gets the raw result, then the result callback, then the SDK
        // state, then a progress text.
        listenerRef.value?.onCheckResultUpdate(this.key, result)
        resultListenerRef.value?.invoke(result)

        if (result.status == CheckResponseStatus.ALLOWED) {
            listenerRef.value?.onSdkStateUpdate(SdkState.ALLOWED)
        } else if (result.status == CheckResponseStatus.DENIED) {
            listenerRef.value?.onSdkStateUpdate(SdkState.DENIED)
        }

        updateProgress(
            when (result.status) {
                CheckResponseStatus.ALLOWED -> "Verification Complete"
                // Each error becomes "Error code: description", one per line; null errors give an
                // empty string.
                CheckResponseStatus.DENIED -> result.errors?.joinToString(separator = "\n") {
                    "Error ${it.code}: ${it.description}"
                } ?: ""
                else -> return
            }
        )
    }

    fun setTimeout(timeoutInMillis: Long) {
        timeoutRef.value = timeoutInMillis
    }

    fun toSystemInfo() = SystemInfo(
        platform = platform,
        sdkVersion = mobileVersion,
        jsVersion = webVersionRef.value,
        mobileVersion = mobileVersion,
    )

    fun toUserKey() = UserKey(this.serialNumber, userId, this.clientBrand, jurisdictionAreaRef.value)

    fun updateCheckResult(result: CheckResult) {
        val currentTimestamp = currentTimeMillis()
        // Example: now 1,000,000 ms with interval 30 gives an expiry of 1,030,000 ms.
        checkResultRef.value = result to currentTimestamp + result.nextCheckInterval.seconds.inWholeMilliseconds
        notifyCheckResultChange(result)
    }

    fun updateListener(listener: StateListener) {
        // Only the first listener is kept; later calls are ignored while one is set.
        listenerRef.compareAndSwap(null, listener)
    }

    fun updateProgress(progress: String) {
        listenerRef.value?.onInfoUpdate("" to progress)
    }

    fun updateResultListener(onCheckResult: ((CheckResult) -> Unit)?) {
        resultListenerRef.value = onCheckResult
    }

    fun updateSessionStartTimestamp(start: Long) {
        startTimestampRef.value = start
    }

    fun updateUserAgent(userAgent: String) {
        // Web sessions prepend an SDK prefix to the agent string the caller supplies.
        userAgentRef.value = "xpoint-sdk-web/$mobileVersion $platform/$osVersion $userAgent"
    }

    fun userAgent(): String {
        return userAgentRef.value
    }
}
