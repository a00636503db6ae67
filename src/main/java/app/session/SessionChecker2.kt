/*
 * Runs a session's recurring work by putting timed ScheduledAction entries on the session's
 * clockWrapper, and each job puts itself back on the clock after it runs. startWagering or
 * continueWagering seed the jobs at most once per session, guarded by a compare-and-set on
 * pristine. checkAndSchedule runs a connection check. While the result is allowed, it records
 * stopRequestTime and schedules the next check, an expiry action and info sending; a disallowed
 * result stops the session. sendPing either repeats or forces a change-IP check, depending on the
 * ping result and the session status.
 */
package app.session

import logging.warn

import logging.debug

import kotlin.math.max
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource

import datacollection.CollectionSupport
import logging.Loggable
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.sdk.CheckResponseStatus
import tech.solnovia.sdk.Session

class SessionChecker2(
    private val environment: DeviceDataCollector,
    private val sender: AppInfoSender,
    private val checker: ConnectionChecker,
    private val pinger: ConnectionChecker2,
    private val tracer: TraceRouteManager,
    private val sentMetricsTo: ActionRef,
    private val currentTimeMillis: Clock
) {

    @OptIn(ExperimentalTime::class)
    companion object : Loggable() {

        /**
         * Shortens INTERVAL waits in checkAndSchedule: the next check comes this much earlier than
         * the server interval, but never sooner than this value.
         */
        private val minCheckInterval = 2.seconds
        /**
         * Default delay between sendInfo cycles, and also the lower bound when send-max-interval
         * is configured.
         */
        private val sendInfoDelay = 1.minutes

    }

    private fun schedule(action: String, tm: Duration, session: Session, callback: AsyncFun1<Session>) {
        // The due time is absolute: the current time from the Clock plus tm in milliseconds. The
        // callback gets back the same session.
        session.clockWrapper.add(ScheduledAction(action, CollectionSupport.currentTime(currentTimeMillis) + tm.inWholeMilliseconds) {
            callback(session)
        })
    }

    @OptIn(ExperimentalTime::class)
    private suspend fun startCollectInfo(session: Session) {
        environment.collect(
            false,
            session.pollInterval, session.timeProvider, CollectionSupport.collectionTimeout(session.remoteConfig), session.checkSettings,
            false
        )
        // Reschedules itself, so collection repeats every pollInterval for as long as the clock
        // runs actions.
        schedule("collectInfo", session.pollInterval, session) { _session: Session ->
            startCollectInfo(_session)
        }
    }

    /**
     * curInterval is in seconds; 0 makes the check due at once.
     */
    private fun scheduleCheck(session: Session, requestType: CheckRequestType, curInterval: Int) {
        schedule("check($requestType)", curInterval.seconds, session) {
            checkAndSchedule(it, requestType)
        }
    }

    fun schedulePing(session: Session, needRetry: Boolean) {
        // A retry pings immediately; otherwise the ping waits one poll interval.
        val delay = if (needRetry) 0.seconds else session.pollInterval
        schedule("sendPing", delay, session, this::sendPing)
    }

    fun startWagering(session: Session): Boolean {
        // Inactivity only logs a warning; the start still proceeds.
        if (!session.checkInactivity())
            logger.warn { "-->> wageringStart requested for inactive session" }

        // pristine can flip from false to true only once, so a second call returns false and
        // schedules nothing.
        return if (session.pristine.compareAndSet(expected = false, new = true)) {
            schedule("checkConnection", 0.seconds, session) {
                pinger.doPing(it)
            }
            schedule("collectInfo", session.pollInterval, session) {
                startCollectInfo(it)
            }
            schedule("sendInfo", sendInfoDelay, session) {
                sendInfoOnce(it)
            }
            schedule("sendMetrics", session.pollInterval, session) {
                sendMetrics(it)
            }
            scheduleCheck(session, CheckRequestType.WAGERING_START, 0)
            if (environment.traceRouteEnabled) {
                // Trace route is scheduled once here and is not repeated by this class.
                schedule("sendTraceRoute", 0.minutes, session) {
                    tracer.sendTraceRouteIfChanged(it)
                }
            }
            true
        } else {
            logger.warn { "-->> wageringStart requested for already started session" }
            false
        }
    }

    @OptIn(ExperimentalTime::class)
    fun continueWagering(session: Session, curInterval: Int): Boolean {
        if (!session.checkInactivity())
            logger.warn { "-->> wageringStart requested for inactive session for continuation" }

        // Uses the same once-only guard as startWagering, so a session can be started or
        // continued, but not both.
        return if (session.pristine.compareAndSet(expected = false, new = true)) {
            schedulePing(session, true)
            schedule("collectInfo", session.pollInterval, session) {
                startCollectInfo(it)
            }
            schedule("sendInfo", 0.minutes, session) {
                sendInfoOnce(it)
            }

            // Resumes with an INTERVAL check, e.g. curInterval 30 puts the check at +30 s and
            // metrics at +31 s.
            scheduleCheck(session, CheckRequestType.INTERVAL, curInterval)

            // send metrics one second after the scheduled check
            schedule("sendMetrics", (curInterval + 1).seconds, session) {
                sendMetrics(it)
            }
            true
        } else {
            logger.warn { "-->> wageringStart requested for already started session" }
            false
        }
    }

    @OptIn(ExperimentalTime::class)
    private suspend fun runSessionCycle(session: Session) {
        environment.collect(
            false,
            session.pollInterval, session.timeProvider, CollectionSupport.collectionTimeout(session.remoteConfig), session.checkSettings,
            false
        )
        // The third argument is true when the session is within quota or API v2 is enabled, even
        // though only quota controls the delayed send below.
        environment.refresh(
            session.pollInterval,
            false,
            session.isWithinQuota or CollectionSupport.isApiV2Enabled(session),
            session.timeProvider,
            session.checkSettings
        )
        if (session.isWithinQuota) {
            schedule("appSend", 10.seconds, session) {
                sender.sendAll(it, force = false)
            }
        }
        // The immediate send is never forced; when within quota, a second unforced send follows 10
        // s later.
        sender.sendAll(session, false)
    }

    private suspend fun sendInfoOnce(session: Session) {
        runSessionCycle(session)
        // Each cycle queues the next one a minute later, so this chain never ends by itself.
        schedule("sendInfo", sendInfoDelay, session) {
            sendInfoOnce(it)
        }
    }

    private suspend fun sendPing(session: Session) {
        val timeMark = TimeSource.Monotonic.markNow()
        // A true result means the IP changed.
        val changeIp = if (CollectionSupport.isApiV2Enabled(session)) pinger.doPing(session) else pinger.doPing(session)
        val status = Session.checkStatus(session, afterCheck = true).status
        // The ping chain continues only while the status is WAITING or ALLOWED; any other status
        // ends it.
        if (status == CheckResponseStatus.WAITING || status == CheckResponseStatus.ALLOWED) {
            if (changeIp) {
                scheduleCheck(session, CheckRequestType.FORCE_CHANGE_IP, 0)
            } else {
                schedulePing(session, false)
            }
        }
        logger.debug { "Done send ping in ${timeMark.elapsedNow().toLong(DurationUnit.SECONDS)} seconds" }
    }

    private suspend fun checkAndSchedule(session: Session, requestType: CheckRequestType) {
        session.runPreCheckHook()

        val firstCheck = requestType.isFirstCheck()
        // The wrapper is chosen on each check, so toggling API v2 takes effect at the next check.
        val checker = if (CollectionSupport.isApiV2Enabled(session)) {
            ApiV2ConnectionCheckRef(this.checker)
        } else {
            ConnectionCheckRef(this.checker)
        }
        // updateAndSend is passed along so the checker can trigger collection and sending during
        // the check.
        val mandateResult = checker.check(session, requestType, false, firstCheck, this::updateAndSend)
        val currentTime = CollectionSupport.currentTime(currentTimeMillis)
        TimeGate.recordCheckTime(currentTime)

        if (mandateResult != null) {
            if (mandateResult.status.allowed) {

                // schedule allowed time expiry in background
                schedule("checkResultTimeout",
                    60.seconds + 1.seconds + (session.lastResult.state.get().first.nextCheckInterval).seconds, session
                ) {
                    // Fires 61 s plus lastResult's nextCheckInterval after this check (e.g. 30
                    // gives 91 s), then clears the stop time and lets the session stop if no
                    // further checks are pending.
                    it.stopRequestTime.state.set(null)
                    it.stopIfNoMoreChecks(true)
                }

                var interval = mandateResult.nextCheckInterval
                if (mandateResult.nextCheckType == CheckRequestType.INTERVAL) {
                    val minInterval = minCheckInterval.inWholeSeconds.toInt()
                    // For example, 30 becomes 28 and 3 becomes max(2, 1) = 2; other check types
                    // keep the server interval unchanged.
                    interval = max(minInterval, interval - minInterval)
                }

                // Absolute time in milliseconds at which the next check is due.
                val timeStop = currentTime + interval.seconds.inWholeMilliseconds
                session.stopRequestTime.state.set(timeStop)
                scheduleCheck(session, mandateResult.nextCheckType, interval)

                // Force checks restart the ping and collectInfo chains.
                if (requestType.isForceCheck()) {
                    schedulePing(session, false)
                    schedule("collectInfo", session.pollInterval, session) {
                        startCollectInfo(it)
                    }
                }

                // send info
                val finishingInterval = session.remoteConfig?.getInt("send-max-interval")
                // Without send-max-interval, only force checks start a sendInfo chain. With it,
                // the delay is interval minus that value, at least one minute: 300 and 60 give 240
                // s, while 90 and 60 give 30 s, raised to 60 s.
                if (finishingInterval == null) {
                    if (requestType.isForceCheck()) {
                        schedule("sendInfo", sendInfoDelay, session, this::sendInfoOnce)
                    }
                } else {
                    val checked = interval.seconds - finishingInterval.seconds
                    schedule("sendInfo", if (checked > sendInfoDelay) checked else sendInfoDelay, session, this::sendInfoOnce)
                }

            } else {
                // not allowed
                session.stopRequestTime.state.set(null)
                // A disallowed result clears the pending stop time and stops the session, and no
                // further check is scheduled.
                session.stop() // check disallowed, stop immediately
            }
        } else {
            // With no result, only the stop time is cleared; no next check is scheduled, so the
            // check chain ends.
            session.stopRequestTime.state.set(null)
        }
    }

    /**
     * Follows the same collect-refresh-send sequence as runSessionCycle, but passes the converted
     * flag through.
     */
    private suspend fun updateAndSend(session: Session, converted: Boolean) {
        environment.collect(
            converted,
            session.pollInterval, session.timeProvider, CollectionSupport.collectionTimeout(session.remoteConfig), session.checkSettings,
            false
        )
        environment.refresh(
            session.pollInterval,
            converted,
            session.isWithinQuota or CollectionSupport.isApiV2Enabled(session),
            session.timeProvider,
            session.checkSettings
        )

        val withinQuota = session.isWithinQuota
        // The send is forced only when within quota on the ANDROID platform.
        sender.sendAll(session, force = withinQuota && environment.platform == "ANDROID")
        if (withinQuota) {
            schedule("appSend", 10.seconds, session) {
                sender.sendAll(it, force = false)
            }
        }
    }

    private suspend fun sendMetrics(session: Session) {
        // Metrics go out first, then the next run is queued one poll interval later.
        sentMetricsTo(session)
        schedule("sendMetrics", session.pollInterval, session) {
            sendMetrics(it)
        }
    }

}
