/*
 * Drives one verification session through a repeating cycle of checks. processSession loops: it
 * confirms the session is still valid, then collects data, sends device info, runs the location
 * check, pushes metrics and checks the connection, then refreshes routing and sleeps. Most steps
 * compare the time from elapsedMillis against a schedule stored on the session and set a new
 * schedule after they run. Connection failures rotate through the configured hosts with updateHost
 * and reset timings and the request type before retrying. Location results are emitted on
 * eventChannel, and a denial, an expired result or a clock change ends the loop.
 */
package app.session

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import app.dto.CheckConnectionRequest
import app.dto.MetricType
import app.dto.Darkwash
import logging.Loggable
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.sdk.CheckResult
import tech.solnovia.sdk.VerificationSession
import datacollection.CollectionSupport

/**
 * All collaborators are supplied by the caller. This class keeps only the log tag and the result
 * flow, and reads or writes every schedule value through session.
 */
internal class SessionChecker(
    val session: VerificationSession,
    val checker: ConnectionChecker,
    val xpointAPI: RequestSender,
    val environment: AndroidLocationUpdater,
    val connectionStatus: StateFlow<Boolean>,
    val service: RequestBuilder,
    val currentTimestamp: Clock,
    val sendMetrics: SessionCleanupJob
) {
    /**
     * Random id generated once per checker; its first four characters follow the session id in
     * each log prefix.
     */
    val tag = CollectionSupport.generateUuid()
    /**
     * With no replay and one extra buffer slot, tryEmit never suspends. If a subscriber has not
     * taken the previous result yet, the new result is dropped, and with no subscribers the result
     * is simply discarded.
     */
    val eventChannel = MutableSharedFlow<CheckResult>(0, 1, BufferOverflow.SUSPEND)

    companion object : Loggable()

    /**
     * Collects data for the session, telling the collector which data types were never sent.
     */
    suspend fun runChecks() {
        // A last-send time of 0 means that data type was never sent, so both flags are true on a
        // fresh session.
        val dataType = environment.dataType
        val locationDataMissing = session.lastDataTime(dataType) == 0L
        val primaryDataMissing = session.lastDataTime(session.primaryDataType) == 0L

        // coroutineScope returns only after every coroutine that collectData launches in this
        // scope has finished, and a failure in one of them is rethrown here.
        coroutineScope {
            environment.collectData(this, session, locationDataMissing, primaryDataMissing)
        }
    }

    /**
     * Waits for the foreground when configured to, then returns whether the session is active
     * and its last result has not expired. An expired result stops or denies the session.
     */
    suspend fun checkSessionValidity(): Boolean {
        // takeIf turns the flag into null outside SDK mode, so the wait below happens only in that
        // mode.
        val suspendInBackground = session.remoteConfig?.getBoolean("suspend-background")
            ?.takeIf { session.mode == Darkwash.SDK }

        if (suspendInBackground == true) {
            val mark = TimeSource.Monotonic.markNow()
            // Suspends until the foreground flow yields true, and measures the wait with a
            // monotonic clock so wall-clock changes do not affect it.
            environment.isForeground.first { it }
            val backgroundTime = mark.elapsedNow()

            // If no threshold is configured it defaults to 2 s. For example, a 3.5 s wait exceeds
            // it and records 3.5 as the background-time metric, while a 1 s wait records nothing.
            val threshold = session.remoteConfig?.getInt("suspend-background-metric-threshold")
                ?.toDuration(DurationUnit.SECONDS)
                ?: 2.toDuration(DurationUnit.SECONDS)

            if (backgroundTime > threshold) {
                session.timeProvider.record(MetricType.BACKGROUND_TIME, backgroundTime.toDouble(DurationUnit.SECONDS))
            }
        }

        // Called with true before the expiry test, so an inactive session returns false without
        // touching its result.
        if (!session.checkInactivity(true)) {
            log("Inactive session")
            return false
        }

        // A result only counts as expired if it was allowed. For example, resultAge 100 s and
        // configAgeMillis 161 s gives 161 > 160, so it is expired.
        val expired = session.lastResult.value.first.allowed &&
                session.configAgeMillis > session.resultAge + 60.toDuration(DurationUnit.SECONDS)

        if (!expired) {
            return true
        }

        // A missing config or flag means deny. Stopping and finishing both return false, which
        // ends processSession.
        if (session.remoteConfig?.getBoolean("stop-expired") ?: false) {
            log("Result expired - stopping")
            session.stop()
        } else {
            log("Result expired - denying")
            val finalResult = VerificationSession.sessionExpiredResult
            val errorDescription = VerificationSession.errorDescription(finalResult)
            session.finish(true, finalResult, errorDescription, true, null)
        }

        return false
    }

    /**
     * Sends the collected metrics once their push time has passed.
     */
    suspend fun pushMetrics() {
        // A push time of zero lets this run as soon as the current time is positive, which
        // checkLocation relies on after an allowed result.
        if (elapsedMillis() <= session.lastMetricsPush.value) {
            return
        }

        log("Pushing metrics")
        sendMetrics()

        // The next push is scheduled one check interval after configAgeMillis.
        session.lastMetricsPush.value = session.configAgeMillis + session.checkInterval
    }

    /**
     * Sends device info when it was never sent, or when it is a minute old and a check is close.
     */
    suspend fun checkDevice() {
        val dataType = environment.dataType
        val deviceTime = session.lastDataTime(dataType).toDuration(DurationUnit.MILLISECONDS)

        // A zero time sends right away. Otherwise both tests must hold: at least one minute since
        // the last send, and resultAge at most one minute ahead of configAgeMillis.
        val shouldSend = deviceTime == Duration.ZERO || run {
            val elapsed = elapsedMillis() - deviceTime
            (elapsed >= 1.toDuration(DurationUnit.MINUTES)) and
                    (session.resultAge - session.configAgeMillis <= 1.toDuration(DurationUnit.MINUTES))
        }

        if (!shouldSend) {
            return
        }

        log("Checking device")
        session.timeProvider.measure(MetricType.DEVICEINFO_SEND_TIME) { session.checkDeviceSend() }

        // Records the send time so the next cycle measures the one-minute gap from now.
        session.dataTimings.update(environment.dataType, elapsedMillis().inWholeMilliseconds)
    }

    /**
     * Checks the connection once its check time has passed and forces a new check when requested.
     */
    suspend fun checkConnection() {
        val currentTime = elapsedMillis()
        if (currentTime <= session.nextConnectionCheck.value) {
            return
        }

        log("Checking connection")
        // The same nonce goes into the built request and into its wrapper.
        val responseNonce = session.responseNonce.value
        val request = session.buildRequest(responseNonce, session.lastRequestType.value)
        val response = CheckConnectionRequest(request, responseNonce)

        val result = xpointAPI.checkConnection(response, session)

        // A missing request type counts as UNKNOWN.
        val type = result.requestType ?: CheckRequestType.UNKNOWN
        // A forcing type is stored and all data timings are cleared, so checkLocation runs without
        // waiting and data is treated as unsent.
        if (type.isForceCheck) {
            log("Connection check needs force")
            session.requestType = type
            resetTimings()
        }

        // The next check is scheduled whether or not a force was requested.
        session.nextConnectionCheck.value = session.configAgeMillis + session.checkInterval
    }

    /**
     * Builds & executes a location check request to a server.
     */
    suspend fun checkLocation() {
        val forceRequest = session.requestType.isForceCheck
        val currentTime = elapsedMillis()

        // Runs when forced, or within 2 s of the result age. For example, with resultAge 100 s, a
        // time of 98.5 s runs the check and 97 s skips it.
        if (!(forceRequest or (currentTime > session.resultAge - 2.toDuration(DurationUnit.SECONDS)))) {
            return
        }

        log("Checking location")
        // Started before the request type is read, so the check uses whatever type the session
        // holds at that point.
        session.startLocationCheck()
        val firstCheck = session.requestType.isFirstCheck
        val type = session.requestType
        val result = checker.check(session, type, firstCheck) { request ->
            xpointAPI.checkLocation(request, firstCheck)
        }

        // The result is emitted before the session reacts to it, so subscribers also see denials.
        eventChannel.tryEmit(result)

        if (result.allowed) {
            val delay = result.nextCheckInterval.toDuration(DurationUnit.SECONDS)

            log("Allowed $delay")
            session.requestType = result.nextCheckType
            // Zeroing the push time makes the pushMetrics call that follows in processSession send
            // immediately.
            session.lastMetricsPush.value = Duration.ZERO
            session.nextConnectionCheck.value = session.configAgeMillis + session.checkInterval
            session.lastAllowedPayload.value = session.lastResult.value.second
        } else {
            log("Denied - stopping")
            // Any result that is not allowed stops the session.
            session.stop()
        }
    }

    /**
     * Reloads the remote config once the routing check time has passed.
     *
     * @return whether the config was reloaded
     */
    suspend fun checkRouting(): Boolean {
        val currentTime = elapsedMillis()
        if (currentTime <= session.nextRoutingCheck.value) {
            return false
        }

        log("Checking routing")
        val sessionKey = session.sessionKey
        val environmentType = sessionKey.environmentType
        val config = service.fetchWithFilter(
            sessionKey.clientKey, environmentType.routingUrl, environmentType, session.timeProvider
        )

        // Returning true lets processSession ask needHostChange whether the refreshed config still
        // lists the current host.
        session.updateRemoteConfig(config)
        return true
    }

    /**
     * Processes the session in a loop of checks until it becomes invalid or stops.
     */
    suspend fun processSession() {
        while (true) {
            if (!checkSessionValidity()) {
                break
            }

            // The steps run in this order on each cycle, and a throw from any of them skips the
            // rest.
            try {
                runChecks()
                checkDevice()
                checkLocation()
                pushMetrics()
                checkConnection()
            } catch (e: Throwable) {
                // Cancellation is rethrown so the enclosing coroutine can still be cancelled.
                if (e is CancellationException) throw e
                log("Switching host due to connection trouble")

                // Each failure on a non-default host moves to the next host and retries at once,
                // skipping the delay and the clock test. WAGERING_START is kept; any other type
                // becomes WAGERING_RESTART.
                if (session.lastConnectionHost.value != session.sessionKey.environmentType.defaultHost) {
                    updateHost()
                    resetTimings()
                    log("Resetting check result")

                    val requestType = if (session.requestType == CheckRequestType.WAGERING_START) {
                        CheckRequestType.WAGERING_START
                    } else {
                        CheckRequestType.WAGERING_RESTART
                    }

                    session.requestType = requestType
                    continue
                }

                // Once on the default host, the session ends: with a result set if the connection
                // status is up, or completed if not.
                if (connectionStatus.value) {
                    session.setResult()
                } else {
                    session.complete()
                }
                break
            }

            try {
                if (checkRouting() && needHostChange()) {
                    updateHost()
                    resetTimings()
                    log("Resetting check result")

                    val requestType = if (session.requestType == CheckRequestType.WAGERING_START) {
                        CheckRequestType.WAGERING_START
                    } else {
                        CheckRequestType.WAGERING_RESTART
                    }

                    session.requestType = requestType
                    continue
                }
            } catch (e: Throwable) {
                log("Increasing routing cache")

                // A routing failure postpones the next attempt by config-max-age seconds, or by 5
                // minutes if that is not configured.
                val maxAge = session.remoteConfig?.getInt("config-max-age")?.toDuration(DurationUnit.SECONDS)
                    ?: 5.toDuration(DurationUnit.MINUTES)

                session.nextRoutingCheck.value = session.nextRoutingCheck.value + maxAge
            }

            // A forcing request type loops again without pause; otherwise each cycle waits 3 s.
            val delay = if (session.requestType.isForceCheck) {
                0.toDuration(DurationUnit.SECONDS)
            } else {
                3.toDuration(DurationUnit.SECONDS)
            }

            delay(delay)

            // Stops when the system clock was changed in between
            val timeConsistent = TimeGate.compareAndStore(currentTimestamp.currentTimeMillis())
            if (!timeConsistent) {
                log("Time changed")
            }
            // A false result from TimeGate terminates the session and ends the loop.
            if (!timeConsistent) {
                session.terminate(true)
                break
            }
        }

        log("Processing finished")
    }

    /**
     * Current timestamp as a duration.
     */
    fun elapsedMillis() =
        CollectionSupport.currentTime(currentTimestamp).toDuration(DurationUnit.MILLISECONDS)

    /**
     * Returns whether the current host is missing from the hosts configured for the area,
     * clearing it in that case.
     */
    fun needHostChange(): Boolean {
        val remoteConfig = session.remoteConfig
        if (remoteConfig == null) {
            session.failWithReason(true, "Session not configured")
            throw IllegalStateException("Session not configured")
        }
        // The area-specific list is preferred over the generic one. With neither present, the
        // session fails and this throws.
        val optionsConfig = remoteConfig.getList("stand-${session.getJurisdictionArea()?.id}")
            ?: remoteConfig.getList("stand")
            ?: run {
                session.failWithReason(true, "Client not configured")
                throw IllegalStateException("Client not configured")
            }

        // The default host always counts as acceptable, even if it is not listed.
        if (session.lastConnectionHost.value == session.sessionKey.environmentType.defaultHost) {
            return false
        }

        val hostListed = optionsConfig.contains(session.lastConnectionHost.value)

        log("Need change host? ${if (!hostListed) "Yes" else "No"}")

        if (!hostListed) {
            // Clearing the host makes the next updateHost fall through to configureHost.
            session.lastConnectionHost.value = null
        }

        return !hostListed
    }

    /**
     * Selecting deployment preferring region.
     */
    fun configureHost() {
        // Does nothing if a host is already set. A missing string under both keys makes the
        // not-null assertion throw.
        if (session.lastConnectionHost.value == null) {
            val remoteConfig = session.remoteConfig
            if (remoteConfig == null) {
                session.failWithReason(true, "Session is not configured")
                throw IllegalStateException("Session is not configured")
            }
            val primaryJurisdiction = session.getJurisdictionArea()?.id
            var primaryHost = if (primaryJurisdiction != null) {
                remoteConfig.getString("stand-$primaryJurisdiction") ?: remoteConfig.getString("stand")!!
            } else {
                remoteConfig.getString("stand")!!
            }

            session.lastConnectionHost.value = primaryHost
            primaryHost = "https://$primaryHost.geo-service.example"

            log("Using host $primaryHost")
            session.lastPrimaryBaseUrl.value = primaryHost
        } else {
            log("Session has host already")
        }
    }

    /**
     * Switches to the host configured after the current one, preferring the area's list
     * and falling back to the environment's default host.
     */
    fun updateHost() {
        val remoteConfig = session.remoteConfig
        if (remoteConfig == null) {
            session.failWithReason(true, "Session not configured")
            throw IllegalStateException("Session not configured")
        }

        val lastHost = session.lastConnectionHost.value

        if (lastHost == null) {
            configureHost()
            return
        }

        val jurisdiction = session.getJurisdictionArea()?.id

        // Asks the area list for the entry after the current host, then the generic list, and
        // finally falls back to the default host.
        val h = (if (jurisdiction != null) remoteConfig.next("stand-$jurisdiction", lastHost) else null)
            ?: remoteConfig.next("stand", lastHost)
            ?: session.sessionKey.environmentType.defaultHost

        session.lastConnectionHost.value = h

        val url = "https://$h.geo-service.example"

        log("Using host $url")
        session.lastPrimaryBaseUrl.value = url
    }

    fun log(message: String) {
        // The message is prefixed with the first four characters of the session id and of the tag,
        // wrapped in literal braces.
        val sessionName = session.sessionId.take(4) + ":" + tag.take(4)

        logger.d("{$sessionName} $message")
    }

    /**
     * Clears the send times of all data types.
     */
    fun resetTimings() {
        log("Resetting data timings")

        // Writes 0 for every DataType entry.
        DataType.entries.forEach {
            session.dataTimings.update(it, 0L)
        }
    }
}
