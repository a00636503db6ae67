/*
 * Runs a status check for a session against XpointApi. It retries until it gets an ALLOWED answer,
 * runs out of attempts or passes a deadline. Each attempt syncs data through a caller-supplied
 * callback, builds a ClientInfo and sends it either as a direct checkStatus call or through the
 * force flow. The force flow starts a job and then polls for its result. Every attempt that gets a
 * response also pushes a metric onto the channel. The session is read for identity and liveness,
 * receives progress text, and stores the final result.
 */
package tech.solnovia.sdk

import logging.Loggable

import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import tech.solnovia.uuid
import tech.solnovia.dto.CheckPhase
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.dto.CheckStatus
import tech.solnovia.dto.ClientInfo
import tech.solnovia.dto.CommonRequest
import tech.solnovia.dto.ForceCheckStatus
import tech.solnovia.dto.ForceCheckStatusRequest
import tech.solnovia.dto.MetricRequest


/**
 * The clock and the delay are constructor parameters, so every deadline and sleep below is
 * measured by the supplied functions rather than by the system clock directly.
 */
class Checker(
    private val xpointApi: XpointApi,
    private val environment: Environment,
    private val metricChannel: Channel<MetricRequest>,
    private val currentTimeMillis: () -> Long,
    private val delayWrapper: (suspend (Duration) -> Unit) = { it -> delay(it) }
) {

    // Starts a force job and polls it. Returns null as soon as the session is inactive, and
    // returns a CheckStatus when the job reports FAILED or a COMPLETED result with data. Throws
    // once the deadline or the attempt count is exhausted.
    private suspend fun sendForceRequest(
        session: Session,
        clientInfo: ClientInfo,
        checkProgressBase: String,
        metricBuilder: MetricBuilder
    ): CheckStatus? {
        val startTime = currentTimeMillis()
        // The deadline is 200,000 ms after the start, on the same millisecond clock as
        // currentTimeMillis.
        val maxTimestamp = startTime + FORCE_MAX_WAIT_INTERVAL

        session.updateProgress("$checkProgressBase; sending verification information")
        metricBuilder.initForceStart()

        val initResponse = xpointApi.initForce(session, CommonRequest(clientInfo))

        metricBuilder.initForceFinish()
        // This sits outside the retry loop, so a missing jobId ends the force request at once, and
        // the exception reaches the catch in check.
        val jobId = initResponse.jobId ?: throw RuntimeException(initResponse.debugInfo.message)

        // 200,000 / 1,000 gives 200 polls. Every poll after the first sleeps one second, so the
        // count and the deadline end at roughly the same point, and whichever comes first wins.
        val maxAttempts = (FORCE_MAX_WAIT_INTERVAL / FORCE_SLEEP_INTERVAL.inWholeMilliseconds).toInt()
        var attempt = 0
        var exception: Exception? = null
        while (attempt < maxAttempts) {
            try {
                // Liveness is checked before the sleep, after it and after the network call, so a
                // session stopped mid-wait yields null instead of a result.
                if (!session.isActive()) {
                    return null
                }

                session.updateProgress("$checkProgressBase; waiting for verification result")

                // The first poll goes out immediately; only later polls wait.
                if (attempt != 0) {
                    delayWrapper(FORCE_SLEEP_INTERVAL)
                }

                if (!session.isActive()) {
                    return null
                }

                session.updateProgress("$checkProgressBase; sending recheck request")

                metricBuilder.forceResultStart()

                val response = xpointApi.forceResult(
                    session,
                    ForceCheckStatusRequest(
                        jobId,
                        clientInfo
                    )
                )

                metricBuilder.forceResultFinish()

                if (!session.isActive()) {
                    return null
                }

                when (response.jobStatus) {
                    // A FAILED job is turned into a DENIED status with code 4000 and a zero
                    // interval and is returned, not thrown, so check handles it like any other
                    // non-allowed answer.
                    ForceCheckStatus.FAILED -> return CheckStatus(
                        errors = listOf(
                            CheckResponseError(
                                code = 4000,
                                description = "The service is temporarily overloaded. Please try again later",
                            )
                        ),
                        requestId = clientInfo.requestId,
                        status = CheckResponseStatus.DENIED,
                        nextCheckInterval = 0,
                        nextCheckType = CheckRequestType.FORCE,
                        debugInfo = response.debugInfo
                    )
                    ForceCheckStatus.COMPLETED -> {
                        val elapsed = currentTimeMillis() - startTime
                        return if (response.data != null) {
                            logger.d { "Done with ${response.data.status} in ${elapsed.milliseconds}" }
                            // The top-level jwt on the response takes precedence over the one
                            // inside data.
                            response.data.copy(jwt = response.jwt ?: response.data.jwt)
                        } else {
                            logger.w { "Done with NO DATA" }

                            // This throw is inside the try, so the generic catch below records it
                            // and polling continues until the deadline.
                            throw RuntimeException("status is COMPLETED by data is null in $elapsed")
                        }
                    }
                    else -> {
                        // still in progress, poll again
                    }
                }
            } catch (exc: CancellationException) {
                // CancellationException is an Exception, so it must be rethrown here; otherwise
                // coroutine cancellation would be swallowed as a retryable error.
                throw exc
            } catch (exc: Exception) {
                exception = exc
                logger.w { "Exception on receive force result: $exc, will to retry" }
            }

            // When the deadline passes, the last recorded exception becomes the cause. A later
            // in-progress poll does not clear it, so the cause may come from an earlier attempt.
            if (currentTimeMillis() >= maxTimestamp) {
                logger.w { "  failed by timestamp" }
                throw RuntimeException("Can't get info after $FORCE_MAX_WAIT_INTERVAL", exception)
            }

            attempt++
        }

        logger.w { "  failed by retry count" }
        throw RuntimeException("Can't get info after $maxAttempts attempts", exception)
    }

    // Returns null if the session goes inactive or the force flow returns null. Otherwise it
    // returns the first ALLOWED status, else the last response received, else a synthetic DENIED
    // status.
    suspend fun check(
        session: Session,
        requestType: CheckRequestType,
        ignoreDelay: Boolean,
        isFirstCheck: Boolean,
        verifyDataSync: suspend (session: Session, force: Boolean)->Unit
    ): CheckResult? {
        val duration = TimeSource.Monotonic.markNow()
        logger.d { "Checking (${requestType.name})..." }
        session.updateProgress("Start checking...")

        // This is a var because a short nextCheckInterval in a response can pull the deadline
        // earlier.
        var maxTimestamp = currentTimeMillis() + MAX_CHECK_WAIT_TIME_LIMIT
        // A first check makes a single attempt; later checks allow up to five.
        val maxCheckCount = if (isFirstCheck) 1 else MAX_CHECK_TOTAL_COUNT
        var attempt = 0
        var exception: Throwable? = null
        var res: CheckStatus? = null

        var lastRequest: ClientInfo? = null
        // This holds the first attempt's requestId. Later requests reuse it as the original id and
        // are marked RECHECK.
        var prevRequestId: String? = null

        while (attempt < maxCheckCount) {
            if (!session.isActive()) {
                return null
            }

            // Each attempt gets a fresh MetricBuilder, so timings never mix across attempts.
            val metricBuilder = MetricBuilder(currentTimeMillis)
            metricBuilder.start()
            val description = "Attempting to connect"
            logger.v { "Try ${attempt + 1} from $maxCheckCount" }

            try {
                session.updateProgress("$description; collecting device information")

                verifyDataSync(session, requestType.isForceCheck())

                if (!session.isActive()) {
                    return null
                }

                // Before sending, an INTERVAL check waits 2 s and any other type waits 1 s;
                // ignoreDelay skips both waits.
                if (!ignoreDelay) {
                    if (requestType == CheckRequestType.INTERVAL) {
                        delayWrapper(WAIT_BEFORE_INTERVAL_CHECK)
                    } else {
                        delayWrapper(WAIT_BEFORE_FORCE_CHECK_INTERVAL)
                    }
                }

                val requestId = uuid()
                val request = ClientInfo(
                    session.id,
                    requestId,
                    session.userId,
                    session.serialNumber,
                    session.toSystemInfo(),
                    environment.deviceInfo,
                    session.clientBrand,
                    session.customData ?: "",
                    requestType,
                    if (prevRequestId != null) CheckPhase.RECHECK else CheckPhase.INITIAL,
                    prevRequestId ?: requestId,
                    session.jurisdictionAreaRef.value
                )
                // This is set before the network call, so a retry after a failed send is still
                // marked RECHECK.
                prevRequestId = prevRequestId ?: requestId

                // A retry after a successful but not allowed response goes through the force check
                res = if (requestType.isForceCheck() || (attempt > 0 && exception == null)) {
                    // Example: attempt 0 of an INTERVAL check gets DENIED, and the exception is
                    // cleared at the end of that attempt, so attempt 1 takes the force path. If
                    // attempt 0 had thrown, attempt 1 would call checkStatus again.
                    sendForceRequest(
                        session,
                        request,
                        checkProgressBase = description,
                        metricBuilder
                    )
                } else {
                    session.updateProgress("$description; communicating with")
                    xpointApi.checkStatus(session, CommonRequest(request))
                }

                // The session start timestamp is passed only for WAGERING_START.
                metricBuilder.finish(
                    if (requestType == CheckRequestType.WAGERING_START) session.startTimestamp else null
                )
                // A metric is sent before the null check on res. Because send suspends, a full
                // channel holds the check here.
                metricChannel.send(metricBuilder.build(requestId, request, session.metricCollector.retrieve()))

                (res ?: return null).let {
                    // The server's next interval updates the session's work frequency even when
                    // the answer is not allowed.
                    session.actualizeWorkFrequency(it.nextCheckInterval)
                    if (it.status == CheckResponseStatus.ALLOWED) {
                        return it.toResult().also { r ->
                            session.updateCheckResult(r)
                        }
                    }

                    // Give up earlier when the next scheduled check comes before the deadline
                    val nextCheckTimestamp = currentTimeMillis() + it.nextCheckInterval.seconds.inWholeMilliseconds
                    if (nextCheckTimestamp < maxTimestamp) {
                        // Example: with a deadline at T+300,000, a 60 s interval and a 10 s work
                        // period, 60 s after now (T) falls before the deadline. The new deadline
                        // is T+60,000 − 20,000 = T+40,000.
                        maxTimestamp = nextCheckTimestamp - session.workPeriod().inWholeMilliseconds * 2
                    }

                    if (lastRequest == null) {
                        lastRequest = request
                    }
                }
                // Clearing the exception marks this attempt as answered. That steers the next
                // attempt to the force path and keeps a stale error out of the fallback log.
                exception = null
            } catch (exc: CancellationException) {
                throw exc
            } catch (exc: Exception) {
                logger.w(exc) { "Exception on check location: ${exc.message}, will to retry" }
                exception = exc
            }

            // The deadline is checked only after an attempt completes, so an attempt already under
            // way always finishes.
            if (currentTimeMillis() >= maxTimestamp) {
                break
            }
            attempt++
        }

        session.updateProgress("Check done")

        // res keeps the last response even if later attempts threw, so a real DENIED answer wins
        // over a later exception. The fallback applies only when no attempt got a response.
        val workingRes = res ?: let {
            // This only chooses which log message explains the failure.
            val timedOut = currentTimeMillis() >= maxTimestamp
            exception = exception ?: Error("Unknown error")
            if (timedOut) {
                logger.w(exception) { "Can't get info after $MAX_CHECK_WAIT_TIME_LIMIT" }
            } else {
                logger.w(exception) { "Can't get info after $maxCheckCount attempts" }
            }

            // The synthetic denial carries the first attempt's requestId when one was made, or
            // "Unknown", with a zero interval and INTERVAL as the next check type.
            CheckStatus(
                errors = listOf(
                    CheckResponseError(
                        code = 4000,
                        description = "We cannot verify that you're within a permitted area. " +
                            "\nTo help us verify your location make sure your Location Services is turned on and that multiple WiFi connections are within range of your device. " +
                            "\nPlease, address items above then try again.",
                    )
                ),
                requestId = prevRequestId ?: "Unknown",
                status = CheckResponseStatus.DENIED,
                nextCheckInterval = 0,
                nextCheckType = CheckRequestType.INTERVAL,
                debugInfo = null
            )
        }

        logger.d { "Next check ${workingRes.nextCheckType} in ${workingRes.nextCheckInterval} sec, check result: ${Json.encodeToString(workingRes)}" }

        // The session stores this result whether it came from the server or from the fallback.
        return workingRes.toResult().also { r ->
            session.updateCheckResult(r)
            logger.d { "Done check (${requestType.name}) in ${duration.elapsedNow()} seconds" }
        }
    }

    // Wait limits are held in milliseconds so they compare directly with currentTimeMillis, while
    // sleeps are Duration values passed to delayWrapper.
    companion object : Loggable() {
        private const val MAX_CHECK_TOTAL_COUNT = 5
        private val MAX_CHECK_WAIT_TIME_LIMIT = 5.minutes.inWholeMilliseconds  // 5 minutes
        /**
         * This appears in the timeout message as a bare millisecond count, and sendForceRequest
         * divides it by the sleep interval to get the poll count.
         */
        private val FORCE_MAX_WAIT_INTERVAL = 200.seconds.inWholeMilliseconds
        private val FORCE_SLEEP_INTERVAL = 1.seconds
        private val WAIT_BEFORE_FORCE_CHECK_INTERVAL = 1.seconds
        private val WAIT_BEFORE_INTERVAL_CHECK = 2.seconds
    }
}
