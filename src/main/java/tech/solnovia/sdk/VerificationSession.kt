/*
 * Holds the state of one location-verification session and turns check outcomes into listener and
 * callback updates. Most mutable fields sit in a SchedulerHolder and are reached through property
 * wrappers. Results travel from finish to setResult, which stores them with their next-check time,
 * then to notifyResult, which informs the listener and the result callback. stop ends the session
 * at most once and runs onStop. The companion object builds CheckContext requests and canned
 * denial results, and its checkStatus decides whether the stored result is still usable.
 */
package tech.solnovia.sdk

import logging.verbose

import logging.info

import logging.warn

import logging.debug

import app.dto.CheckContext
import app.dto.Darkwash
import app.dto.JurisdictionArea
import app.dto.SystemInfo
import app.dto.UserKey
import app.session.ActionScheduler
import app.session.CheckFailureHandler
import app.session.Clock
import app.session.CollectorOptions
import app.session.DataType
import app.session.MaxAges
import app.session.MetricsTimer
import app.session.SdkState
import app.session.SdkStateHolder
import app.session.ServerConfig
import app.session.TimeGate
import app.files.SchedulerHolder
import app.files.StateStore
import datacollection.CollectionSupport
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import tech.solnovia.dto.CheckRequestType

/**
 * The init block rejects a key whose sessionId is null, which is what lets getSessionId use a
 * non-null assertion. resultReporter is called only for results that finish receives with isError
 * set.
 */
class VerificationSession(
    private val key: SessionKey,
    private val platform: String,
    private val osVersion: String,
    private val serialNumber: String,
    private val currentTimeMillis: Clock,
    private val onStop: (() -> Unit)?,
    private val resultReporter: CheckFailureHandler,
) {
    init {
        checkNotNull(key.sessionId)
    }

    private val clockWrapper = ActionScheduler(currentTimeMillis)

    /**
     * Whether this token is present decides if buildRequest sends Darkwash.VERIFY or Darkwash.SDK.
     */
    private val _authToken = SchedulerHolder<String?>(null)
    var authToken: String?
        get() = _authToken.value
        set(value) {
            _authToken.value = value
        }

    private val _sessionToken = SchedulerHolder<String?>(null)
    var sessionToken: String?
        get() = _sessionToken.value
        set(value) {
            _sessionToken.value = value
        }

    /**
     * This is read-only from outside. It changes only through setJurisdictionArea and
     * copyStateFrom.
     */
    private val _jurisdictionArea = SchedulerHolder<JurisdictionArea?>(null)
    val jurisdictionArea: JurisdictionArea?
        get() = _jurisdictionArea.value

    private val _remoteConfig = SchedulerHolder<ServerConfig?>(null)
    /**
     * This supplies the flags read by getCheckSettings, getSyncSource and checkInactivity. Inside
     * the class it is set only by applyRemoteConfig and copyStateFrom.
     */
    var remoteConfig: ServerConfig?
        get() = _remoteConfig.value
        private set(value) {
            _remoteConfig.value = value
        }

    /**
     * Holds per-DataType counters; getUsage reads a missing type as 0. restoreFrom drops the APP
     * entry, and a jurisdiction change on a pristine session clears the whole map.
     */
    private val usageByType = StateStore<DataType, Long>()

    /**
     * The session starts running, and only stop sets this to false, so a stopped session never
     * resumes.
     */
    private val _running = SchedulerHolder(true)
    private var running: Boolean
        get() = _running.value
        set(value) {
            _running.value = value
        }

    private val _pristine = SchedulerHolder(false)
    /**
     * While this is true, stop does nothing and setJurisdictionArea first runs a forced inactivity
     * check.
     */
    val isPristine: Boolean
        get() = _pristine.value

    /**
     * restoreFrom carries this over through copyStateFrom.
     */
    private val _userAgent = SchedulerHolder("xpoint-sdk-native/5.5.0 $platform/$osVersion")
    private var userAgent: String
        get() = _userAgent.value
        set(value) {
            _userAgent.value = value
        }

    private val _pendingRequests = SchedulerHolder(listOf<Pair<String, String>>())

    /**
     * Records the time of the last checkInactivity call made while running. The gap to the next
     * call is compared against inactivityLimit.
     */
    private val _lastPingMillis = SchedulerHolder(System.currentTimeMillis())
    private var lastPingMillis: Long
        get() = _lastPingMillis.value
        set(value) {
            _lastPingMillis.value = value
        }

    /**
     * Pairs the last result with the time of its next check in milliseconds (see setResult). It
     * starts as the placeholder stamped with the construction time.
     */
    private val _lastResult = SchedulerHolder(Pair(Results.placeholder, System.currentTimeMillis()))
    private var lastResult: Pair<CheckResult, Long>
        get() = _lastResult.value
        set(value) {
            _lastResult.value = value
        }

    /**
     * When this is non-null on an old session, restoreFrom also takes over its request type, last
     * result, poll mode and last check time. A jurisdiction change on a pristine session clears
     * it.
     */
    private val _stopRequestTime = SchedulerHolder<Long?>(null)
    private var stopRequestTime: Long?
        get() = _stopRequestTime.value
        set(value) {
            _stopRequestTime.value = value
        }

    private val _listener = SchedulerHolder<SdkStateHolder?>(null)
    private val listener: SdkStateHolder?
        get() = _listener.value

    private val _resultCallback = SchedulerHolder<((CheckResult) -> Unit)?>(null)
    private val resultCallback: ((CheckResult) -> Unit)?
        get() = _resultCallback.value

    /**
     * runPreCheckHook invokes this and swallows any exception it throws.
     */
    private val _preCheckHook = SchedulerHolder<(() -> Unit)?>(null)
    private var preCheckHook: (() -> Unit)?
        get() = _preCheckHook.value
        set(value) {
            _preCheckHook.value = value
        }

    private val _lastCheckMillis = SchedulerHolder(System.currentTimeMillis())
    private var lastCheckMillis: Long
        get() = _lastCheckMillis.value
        set(value) {
            _lastCheckMillis.value = value
        }

    /**
     * Selects a 10 s or 60 s poll interval, and the matching entry of MaxAges in getCheckSettings.
     */
    private val _useShortPoll = SchedulerHolder(true)
    private var useShortPoll: Boolean
        get() = _useShortPoll.value
        set(value) {
            _useShortPoll.value = value
        }

    /**
     * Measured in milliseconds. checkInactivity falls back to it only when the remote config has
     * no web-stop-timeout.
     */
    private val _idleTimeout = SchedulerHolder<Long?>(null)
    var idleTimeout: Long?
        get() = _idleTimeout.value
        set(value) {
            _idleTimeout.value = value
        }

    /**
     * Only checkStatus with resetTimer updates this. checkInactivity compares it with now.
     */
    private val _lastAccessMillis = SchedulerHolder(System.currentTimeMillis())
    private var lastAccessMillis: Long
        get() = _lastAccessMillis.value
        private set(value) {
            _lastAccessMillis.value = value
        }

    /**
     * getRequiredConfigId throws while this is null, so it must be copied in from an initialized
     * session first.
     */
    private val _configId = SchedulerHolder<String?>(null)
    private var configId: String?
        get() = _configId.value
        set(value) {
            _configId.value = value
        }

    private val _pendingConfig = SchedulerHolder<Pair<Any?, Any?>?>(null)

    private val _pendingError = SchedulerHolder<Throwable?>(null)

    private val _requestType = SchedulerHolder(CheckRequestType.WAGERING_START)
    var requestType: CheckRequestType
        get() = _requestType.value
        private set(value) {
            _requestType.value = value
        }

    private val _verifyState = SchedulerHolder<Any?>(null)
    private var verifyState: Any?
        get() = _verifyState.value
        set(value) {
            _verifyState.value = value
        }

    private val _configMaxAge = SchedulerHolder(Duration.ZERO)

    /**
     * Set by applyRemoteConfig to the current time plus the config's cache TTL.
     */
    private val _configExpiry = SchedulerHolder(Duration.ZERO)
    private var configExpiry: Duration
        get() = _configExpiry.value
        set(value) {
            _configExpiry.value = value
        }

    private val _webStopTimeout = SchedulerHolder(Duration.ZERO)

    private val timeProvider = MetricsTimer(currentTimeMillis)

    /**
     * Debug environments log the full key; other environments log only the session id.
     */
    private val sessionTag: String = if (key.environmentType.isDebug()) key.toString() else getSessionId()

    /**
     * Lazy, so the value reflects remoteConfig at first access. Later config changes do not alter
     * it.
     */
    val syncSource: DataType by lazy { getSyncSource(this) }

    val locationSource: DataType by lazy { getLocationSource(this) }

    /**
     * Returns the stored next-check timestamp of lastResult, converted to a Duration.
     */
    fun getResultAge(): Duration {
        return lastResult.second.milliseconds
    }

    fun getSessionInfo(): SystemInfo {
        return SystemInfo(platform, authToken)
    }

    fun getSessionId(): String {
        return key.sessionId!!
    }

    /**
     * Returns early if the session is already stopped, so onStop runs at most once. It also
     * returns early while the session is pristine.
     */
    fun stop() {
        if (!running) {
            return
        }
        if (isPristine) {
            CheckResultUtils.logger.info("Stop call ignored for pristine session")
            return
        }
        CheckResultUtils.logger.warn("Stopping session ${getSessionId()}")
        running = false
        // The listener and callback receive the placeholder instead of keeping an ALLOWED or
        // WAITING outcome. lastResult itself is not changed, and DENIED or other statuses are left
        // alone.
        when (lastResult.first.status) {
            CheckResponseStatus.ALLOWED, CheckResponseStatus.WAITING -> {
                notifyResult(Results.placeholder)
            }

            else -> {}
        }
        // The callback is cleared after that notification, so it sees the placeholder and nothing
        // after it.
        _resultCallback.value = null
        onStop?.invoke()
    }

    fun getPollInterval(): Duration {
        return if (useShortPoll) 10.seconds else 60.seconds
    }

    fun getKeyFingerprint(): String {
        return "${key.environmentType.prefix}${key.clientKey}"
    }

    fun getRequiredConfigId(): String {
        return configId ?: throw IllegalArgumentException("Session wasn't initialized by config service")
    }

    fun createDeviceInfo(): UserKey {
        return UserKey(serialNumber, key.userId, key.clientBrand, jurisdictionArea)
    }

    /**
     * Without a remote config every flag is false, and the attest timeout is null. Synchronous GPS
     * collection is enabled only when the flag is set and the platform is exactly "ANDROID".
     */
    fun getCheckSettings(): CollectorOptions {
        val syncGpsCollection =
            (remoteConfig?.getBoolean("sync-gps-collection") ?: false) && (platform == "ANDROID")
        val useLegacyCollector = remoteConfig?.getBoolean("use-legacy-collector") ?: false
        val useAttest = remoteConfig?.getBoolean("use-attest") ?: false
        // Falls back to MaxAges.DEFAULT when the list is absent, when any element fails toInt, or
        // when it has fewer than two entries. For example, a one-element list throws
        // IndexOutOfBounds inside runCatching. The first two entries go to MaxAges in order.
        val dataMaxAges = runCatching {
            val maxAges = checkNotNull(remoteConfig?.getList("data-max-age-list")).map { it.toInt().seconds }
            MaxAges(maxAges[0], maxAges[1])
        }.getOrDefault(MaxAges.DEFAULT)
        val pollAge = if (useShortPoll) dataMaxAges.shortPoll else dataMaxAges.longPoll
        val attestDataTimeout = remoteConfig?.getInt("use-attest-timeout")?.seconds
        return CollectorOptions(
            syncGpsCollection,
            useLegacyCollector,
            pollAge,
            useAttest,
            attestDataTimeout
        )
    }

    /**
     * Does nothing when no hook is set. The elapsed time is logged even if the hook threw.
     */
    fun runPreCheckHook() {
        preCheckHook?.let {
            val start = TimeSource.Monotonic.markNow()
            runCatching {
                it.invoke()
            }
            val elapsed = start.elapsedNow()
            CheckResultUtils.logger.debug { "Before check took ${elapsed.inWholeMilliseconds}ms" }
        }
    }

    fun getConfigAgeMillis(): Duration {
        return CollectionSupport.currentTime(currentTimeMillis).milliseconds
    }

    /**
     * Returns this so the call can be chained after construction. The old session itself is not
     * modified.
     */
    fun restoreFrom(oldSession: VerificationSession): VerificationSession {
        usageByType.update {
            // APP usage is left behind; counts for every other data type carry over.
            oldSession.usageByType.snapshot().filter { entry -> entry.key != DataType.APP }
        }
        copyStateFrom(oldSession)
        // Check progress such as result, poll mode and timing is inherited only when the old
        // session had a pending stop request.
        if (oldSession.stopRequestTime != null) {
            requestType = oldSession.requestType
            stopRequestTime = oldSession.stopRequestTime
            lastResult = oldSession.lastResult
            useShortPoll = oldSession.useShortPoll
            lastCheckMillis = oldSession.lastCheckMillis
        }
        return this
    }

    /**
     * Copies identity, config and token state but not running, the listener or the result
     * callback.
     */
    fun copyStateFrom(from: VerificationSession) {
        configId = from.configId
        remoteConfig = from.remoteConfig
        authToken = from.authToken
        _jurisdictionArea.value = from.jurisdictionArea
        sessionToken = from.sessionToken
        idleTimeout = from.idleTimeout
        userAgent = from.userAgent
        verifyState = from.verifyState
    }

    /**
     * A missing config or a missing "config-max-age" gives a 5-minute TTL. For example, now =
     * 1,000,000 ms with config-max-age = 120 gives expiry 1,120,000 ms.
     */
    fun applyRemoteConfig(config: ServerConfig?) {
        remoteConfig = config
        val now = CollectionSupport.currentTime(currentTimeMillis).milliseconds
        val cacheTtl = config?.getInt("config-max-age")?.seconds ?: 5.minutes
        configExpiry = now + cacheTtl
    }

    /**
     * Returns whether the session is still running after both checks. force is passed to finish as
     * isError, so it decides whether resultReporter is told when the session expires here.
     */
    fun checkInactivity(force: Boolean): Boolean {
        val now = CollectionSupport.currentTime(currentTimeMillis)
        if (running) {
            val sinceLastCheck = (now - lastPingMillis).milliseconds
            // The ping time is updated before the comparison, so the next call measures from this
            // call. For example, lastPing = 0 and now = 1,860,000 ms is 31 minutes, which exceeds
            // the 30-minute limit.
            lastPingMillis = now
            if (sinceLastCheck > inactivityLimit) {
                CheckResultUtils.logger.warn(
                    "Stopping session ${getSessionId()} due to long inactivity $sinceLastCheck"
                )
                val result = sessionExpiredResult
                finish(true, result, CheckResultUtils.getFirstErrorDescription(result), force)
                return false
            }
        }

        val remoteConfig = remoteConfig
        // A config value in seconds takes priority over idleTimeout, which is already in
        // milliseconds. For example, web-stop-timeout = 300 gives 300,000 ms.
        val timeoutMs = remoteConfig?.getInt("web-stop-timeout")?.seconds?.inWholeMilliseconds ?: idleTimeout

        val isRunning = running
        if (isRunning && timeoutMs != null) {
            val lastAccess = lastAccessMillis
            if (now - lastAccess > timeoutMs) {
                CheckResultUtils.logger.warn(
                    "Stopping session ${getSessionId()} due to timeout expiration (timeout = $timeoutMs, last access = $lastAccess)"
                )
                val config = this.remoteConfig
                val stopTimeout = config?.getInt("web-stop-timeout")?.seconds
                // A timeout coming from the config ends the session with a plain stop and no
                // denial. A timeout coming from idleTimeout finishes with sessionExpiredResult.
                // Either way the method reports not running, even if stop was skipped for a
                // pristine session.
                if (stopTimeout != null) {
                    stop()
                } else {
                    val result = sessionExpiredResult
                    finish(true, result, CheckResultUtils.getFirstErrorDescription(result), force)
                }
                return false
            }
        }
        // This is the running state read before the timeout check.
        return isRunning
    }

    /**
     * For example, nextCheckInterval = 30 with now = 1,000,000 stores 1,030,000 as the time the
     * result needs rechecking.
     */
    fun setResult(result: CheckResult) {
        val now = CollectionSupport.currentTime(currentTimeMillis)
        lastResult =
            Pair(result, result.nextCheckInterval.seconds.inWholeMilliseconds + now)
        notifyResult(result)
    }

    /**
     * Reports, then stores and notifies, then stops. Because stop runs last, it sees the new
     * result: a DENIED result stays, but an ALLOWED one finished with stopSession is followed by
     * the placeholder.
     */
    fun finish(
        stopSession: Boolean, result: CheckResult,
        reason: String = CheckResultUtils.getFirstErrorDescription(result),
        isError: Boolean = false, error: Throwable? = null
    ): CheckResult {
        if (isError) {
            resultReporter.invoke(this, result, reason, error)
        }
        setResult(result)
        if (stopSession) {
            stop()
        }
        return result
    }

    /**
     * The listener and callback always receive the result. Only ALLOWED and DENIED also change the
     * SDK state and the progress text.
     */
    fun notifyResult(result: CheckResult) {
        listener?.setCheckResult(key, result)
        resultCallback?.invoke(result)
        if (result.status == CheckResponseStatus.ALLOWED) {
            listener?.setState(
                SdkState.ALLOWED
            )
        } else if (result.status == CheckResponseStatus.DENIED) {
            listener?.setState(
                SdkState.DENIED
            )
        }
        when (result.status) {
            CheckResponseStatus.ALLOWED -> {
                notifyProgress("Verification Complete")
            }

            CheckResponseStatus.DENIED -> {
                // A DENIED result with no error list produces an empty progress message.
                notifyProgress(result.errors?.joinToString("\n") { "Error ${it.code}: ${it.description}" } ?: "")
            }

            else -> {}
        }
    }

    fun notifyProgress(progress: String) {
        listener?.setInfo(Pair("", progress))
    }

    fun setResultCallback(callback: ((CheckResult) -> Unit)?) {
        _resultCallback.value = callback
    }

    /**
     * The loop ends as soon as any listener is present, whether this call set it or an earlier one
     * did.
     */
    fun setListener(listener: SdkStateHolder) {
        // Only the first listener is kept; later ones are ignored
        val ref = _listener.ref
        while (!ref.compareAndSet(null, listener)) {
            if (ref.get() != null) {
                break
            }
        }
    }

    fun getUsage(type: DataType): Long {
        return usageByType.snapshot()[type] ?: 0L
    }

    fun isWithinQuota(): Boolean {
        return getUsage(DataType.APP) < CollectionSupport.currentTime(currentTimeMillis)
    }

    /**
     * Setting an equal area is a no-op.
     */
    fun setJurisdictionArea(JurisdictionArea: JurisdictionArea?) {
        if (this.jurisdictionArea == JurisdictionArea) {
            CheckResultUtils.logger.verbose("Jurisdiction area change ignored since the session already have same JA")
            return
        }
        if (isPristine) {
            // A true result means the session is still active, so the change is refused. A false
            // result means the check stopped or finished the session (possibly as a side effect),
            // and the new area then resets the stop request and all usage counters.
            if (checkInactivity(true)) {
                CheckResultUtils.logger.warn("Jurisdiction area change ignored since the session is in progress")
                return
            }
            _jurisdictionArea.value = JurisdictionArea
            stopRequestTime = null
            usageByType.update { emptyMap() }
        } else {
            _jurisdictionArea.value = JurisdictionArea
        }
    }

    companion object {
        /**
         * The request uses VERIFY when an auth token exists and SDK otherwise. A blank
         * jurisdiction id is sent as null, and the fields taken from changeType are null when none
         * is given.
         */
        fun buildRequest(
            session: VerificationSession,
            location: String? = null,
            changeType: CheckRequestType? = null
        ): CheckContext {
            val v2 = session.authToken
            var dataType: Darkwash
            if (v2 != null) {
                dataType = Darkwash.VERIFY
            } else {
                dataType = Darkwash.SDK
            }
            val jurisdictionAreaId = session.jurisdictionArea?.id?.takeIf { id -> !id.isBlank() }
            return CheckContext(
                changeType?.trueType,
                dataType,
                changeType?.license,
                "5.5.0",
                session.platform,
                jurisdictionAreaId,
                session.key.clientKey,
                session.key.clientBrand,
                session.key.userId,
                session.getSessionId(),
                location,
                session.serialNumber,
                session.authToken,
                session.sessionToken,
                null,
                changeType?.isRegionChange
            )
        }

        /**
         * Reads the same "sync-gps-collection" flag as getCheckSettings, but without the platform
         * check.
         */
        fun getSyncSource(session: VerificationSession): DataType {
            val syncGpsCollection =
                (session.remoteConfig?.getBoolean("sync-gps-collection") ?: false)
            return if (syncGpsCollection) {
                DataType.SYNC_GPS
            } else {
                DataType.GPS
            }
        }

        fun getLocationSource(session: VerificationSession): DataType {
            return DataType.WIFI
        }

        val inactivityLimit = 30.minutes

        /**
         * These denial templates are copied with a newly generated UUID in the fail helpers, so
         * each reported failure gets its own identifier.
         */
        val locationUnavailableResult: CheckResult = CheckResultUtils.denyWith(
            CheckResponseError(
                4000, "We cannot verify that you're within a permitted area. \nTo help us verify your location make sure your Location Services is turned on and that multiple WiFi connections are within range of your device. \nPlease, address items above then try again."
            )
        )

        val sessionExpiredResult: CheckResult = CheckResultUtils.denyWith(
            CheckResponseError(
                5010, "There is no longer a valid wagering session. Please refresh or try again to continue."
            )
        )

        val timeTamperedResult: CheckResult = CheckResultUtils.denyWith(
            CheckResponseError(
                3006, "We have detected that the device time has been modified. Please correct the time on your device to match your time zone, then try again."
            )
        )

        val noInternetResult: CheckResult = CheckResultUtils.denyWith(
            CheckResponseError(
                4005, "The device has no internet connectivity."
            )
        )

        val platformUnreachableResult: CheckResult = CheckResultUtils.denyWith(
            CheckResponseError(
                4006, "The device is unable to connect to XPoint platform."
            )
        )

        val initFailedResult: CheckResult = CheckResultUtils.denyWith(
            CheckResponseError(
                4000, "Session initialization failed due to missing user ID or incorrect configuration."
            )
        )

        /**
         * Each of the next three helpers stops the session and reports the failure as an error.
         */
        fun failInitialization(session: VerificationSession): CheckResult {
            val result = initFailedResult.copy(CollectionSupport.generateUuid())
            return session.finish(true, result, CheckResultUtils.getFirstErrorDescription(result), true)
        }

        fun failNoInternet(session: VerificationSession, cause: Throwable? = null): CheckResult {
            val result = noInternetResult.copy(CollectionSupport.generateUuid())
            return session.finish(true, result, CheckResultUtils.getFirstErrorDescription(result), true, cause)
        }

        fun failUnreachable(session: VerificationSession, cause: Throwable? = null): CheckResult {
            val result = platformUnreachableResult.copy(CollectionSupport.generateUuid())
            return session.finish(true, result, CheckResultUtils.getFirstErrorDescription(result), true, cause)
        }

        /**
         * The reason goes to resultReporter as given instead of being taken from the result's
         * first error. The caller chooses whether to stop.
         */
        fun failWithReason(
            session: VerificationSession,
            stopSession: Boolean,
            requestID: String = CollectionSupport.generateUuid(),
            reason: String = "unknown",
            error: Throwable? = null
        ): CheckResult {
            val result = locationUnavailableResult.copy(requestID)
            return session.finish(stopSession, result, reason, true, error)
        }

        fun failTimeTampered(
            session: VerificationSession,
            stopSession: Boolean,
            isError: Boolean = true
        ): CheckResult {
            val result = timeTamperedResult.copy(CollectionSupport.generateUuid())
            return session.finish(
                stopSession, result, CheckResultUtils.getFirstErrorDescription(result), isError
            )
        }

        /**
         * Returns the stored result while it is still valid. Otherwise it finishes the session
         * with a time-tampering or expiry denial.
         */
        fun checkStatus(
            session: VerificationSession,
            stopSession: Boolean,
            resetTimer: Boolean = false,
            isError: Boolean = true,
            analytics: Boolean = false
        ): CheckResult {
            // A session stopped after an ALLOWED result short-circuits to the placeholder without
            // touching TimeGate or the access timer.
            if (session.lastResult.first.status == CheckResponseStatus.ALLOWED && !session.running) {
                return Results.placeholder
            }
            val now = CollectionSupport.currentTime(session.currentTimeMillis)
            // When TimeGate rejects the current time, the check fails as time tampering before any
            // other state changes.
            if (!TimeGate.compareAndStore(now)) {
                CheckResultUtils.logger.debug { "Stopping session because device time change detected" }
                return failTimeTampered(session, stopSession, isError = isError)
            }
            if (resetTimer) {
                session.lastAccessMillis = now
            }
            val (lastResult, resultTime) = session.lastResult
            var checkResult: CheckResult = lastResult
            // Only allowed results whose next-check time has passed are examined. For example,
            // with resultTime = 1,000,000, now = 1,030,000 keeps the result, while now = 1,060,000
            // expires it; analytics skips the grace period.
            if ((now >= resultTime) and lastResult.status.allowed) {
                // A stored result stays usable for a grace period after its next check time
                val graceEnd = resultTime.milliseconds + 60.seconds
                if (analytics or (now.milliseconds >= graceEnd)) {
                    CheckResultUtils.logger.info("Session timeout due to expiration of stored result")
                    val result = sessionExpiredResult
                    val error = CheckResultUtils.getFirstErrorDescription(result)
                    checkResult = session.finish(stopSession, result, error, isError)
                } else {
                    CheckResultUtils.logger.debug { "Stopping session IGNORED because of grace period" }
                }
            }
            return checkResult
        }
    }
}
