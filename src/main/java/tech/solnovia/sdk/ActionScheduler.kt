/*
 * Schedules timed work for a session. Each add helper wraps a task in an Action that is due at
 * currentTimeMillis plus a delay, and appends it to session.actions. The wrapper runs the task
 * only if the session is still active when the action fires. wageringStart and continueWagering
 * mark the session started and queue the first connection ping, info collection, info sending,
 * metrics and a check. collectInfo, sendInfo and sendMetrics add a fresh action for themselves
 * each time they run. sendPing does the same while the last result is waiting or allowed. Check
 * results drive everything else: an allowed result queues the next check and a result timeout,
 * while a denied result stops the session.
 */
package tech.solnovia.sdk

import logging.Loggable

import kotlin.math.max
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import tech.solnovia.dto.CheckRequestType

class ActionScheduler(
    private val environment: Environment,
    private val sender: Sender,
    private val checker: Checker,
    private val pinger: Pinger,
    private val sentMetricsTo: suspend (Session) -> Unit,
    private val verifyDataSync: suspend (Session, Boolean) -> Unit,
    private val currentTimeMillis: () -> Long
) {
    /**
     * Runs a check that honours its delay and records the observed time. A null result only clears
     * the next check time and queues no further check, so the check chain ends there.
     */
    private suspend fun intervalCheck(session: Session, checkRequestType: CheckRequestType) {
        val result = checker.check(session, checkRequestType, ignoreDelay = false, checkRequestType.isFirstCheck(), verifyDataSync)
        val timeMillis = currentTimeMillis()
        ObservedTime.updateObservedTime(timeMillis)
        if (result != null) {
            if (result.status.allowed) {
                // After session.allowTimeout(), the last result is read again with stopIfDeny set,
                // so a deny that arrives in the meantime can still stop the session.
                addAction(ActionNames.checkResultTimeout,
                    session.allowTimeout(),
                    session
                ) {
                    it.lastResult(stopIfDeny = true)
                }
                var nextDelay = result.nextCheckInterval
                if (result.nextCheckType == CheckRequestType.INTERVAL) {
                    val delayBeforeInterval = WAIT_BEFORE_INTERVAL_CHECK.inWholeSeconds.toInt()
                    // For interval checks, the 2-second wait is subtracted from the interval, but
                    // the delay never drops below 2 seconds. For example, an interval of 30 gives
                    // max(2, 28) = 28, and an interval of 3 gives max(2, 1) = 2.
                    nextDelay = max(delayBeforeInterval, nextDelay - delayBeforeInterval)
                }
                // The same nextDelay is used both for this stored due time and for the queued
                // check, so the two stay in step.
                val resultMillis = timeMillis + nextDelay.seconds.inWholeMilliseconds
                session.nextIntervalCheckTime(resultMillis)

                addCheckAction(session, result.nextCheckType, nextDelay)
                if (checkRequestType.isForceCheck()) {
                    // A forced check also restarts ping, info collection and info sending
                    addSendPingAction(session)
                    addCollectInfoAction(session, session.workPeriod())
                    addSendInfoAction(session)
                }
            } else {
                // A denied result clears the next check time and stops the session, and nothing
                // further is queued here.
                session.nextIntervalCheckTime(null)
                session.stop()
            }
        } else {
            session.nextIntervalCheckTime(null)
        }
    }

    internal suspend fun sendApps(session: Session) {
        sender.sendApps(session)
    }

    /**
     * Sends now, then queues the next send after SEND_INTERVAL (one minute).
     */
    internal suspend fun sendInfo(session: Session) {
        send(session)
        addSendInfoAction(session)
    }

    /**
     * Metrics reschedule themselves after each work period.
     */
    internal suspend fun sendMetrics(session: Session) {
        sentMetricsTo(session)
        addSendMetricsAction(session, session.workPeriod())
    }

    internal suspend fun sendPing(session: Session) {
        val start = TimeSource.Monotonic.markNow()
        val isIpChanged = pinger.doPing(session)
        val sessionResult = session.lastResult(stopIfDeny = true)
        // Pings continue only for WAITING or ALLOWED results. When the IP changed, an immediate
        // FORCE_CHANGE_IP check is queued instead of another ping. Ping resumes only if that check
        // type counts as a force check and its result is allowed.
        if (sessionResult.status == CheckResponseStatus.WAITING || sessionResult.status == CheckResponseStatus.ALLOWED) {
            if (isIpChanged) {
                addCheckAction(session, CheckRequestType.FORCE_CHANGE_IP, 0)
            } else {
                // Reschedule so that one ping task is always pending
                addSendPingAction(session)
            }
        }
        val loadingTime = start.elapsedNow()
        val InSeconds = loadingTime.inWholeSeconds
        logger.d { "Done send ping in $InSeconds seconds" }
    }

    /**
     * Refreshes coordinate and device info without forcing it. If apps need sending, an app send
     * is queued 10 seconds later, and then the main send runs.
     */
    suspend fun send(session: Session) {
        environment.updateCoordinateInfoIfNeeded(updateAnyway = false, session.workPeriod(), metricCollector = session.metricCollector)
        environment.updateDeviceInfoIfNeeded(
            workPeriod = session.workPeriod(),
            updateAnyway = false,
            appScanNeeded = session.appSendNeeded(),
            metricCollector = session.metricCollector,
        )
        if (session.appSendNeeded()) {
            addAppSendAction(session)
        }
        sender.send(session)
    }
    
    /**
     * The due time is the current milliseconds plus the delay: for example, 1000 plus 2 seconds
     * gives 3000. The isActive test happens when the action runs, not when it is added.
     */
    private fun addAction(name: String, delayTime: Duration, session: Session, action: suspend (Session) -> Unit) {
        with(session.actions) {
            add(Action(name, currentTimeMillis() + delayTime.inWholeMilliseconds) {
                if (session.isActive()) {
                    action(session)
                }
            })
        }
    }

    private fun addCheckAction(session: Session, checkRequestType: CheckRequestType, nextCheckDelay: Int) {
        // The action name carries the check type, for example "check(INTERVAL)".
        addAction("check($checkRequestType)", nextCheckDelay.seconds, session) { intervalCheck(session, checkRequestType) }
    }

    private fun addCheckConnectionAction(session: Session) {
        addAction(ActionNames.checkConnection, 0.seconds, session) { pinger.doPing(it) }
    }

    private fun addCollectInfoAction(session: Session, delayTime: Duration) {
        addAction(ActionNames.collectInfo, delayTime, session) { collectInfo(it)}
    }

    /**
     * Refreshes coordinates and requeues itself one work period later.
     */
    private fun collectInfo(session: Session){
        environment.updateCoordinateInfoIfNeeded(updateAnyway = false, session.workPeriod(), metricCollector = session.metricCollector)
        addCollectInfoAction(session, session.workPeriod())
    }

    private fun addSendInfoAction(session: Session, delay: Duration = SEND_INTERVAL) {
        addAction(ActionNames.sendInfo, delay, session) { sendInfo(it) }
    }

    internal fun addAppSendAction(session: Session) {
        addAction(ActionNames.appSend, 10.seconds, session) { sendApps(it) }
    }

    private fun addSendMetricsAction(session: Session, delayTime: Duration) {
        addAction(ActionNames.sendMetrics, delayTime, session) { sendMetrics(it) }
    }

    /**
     * Sends once, immediately, and never reschedules, unlike sendInfo.
     */
    internal fun addSendInfoActionNow(session: Session) {
        addAction(ActionNames.sendInfoNow, 0.minutes, session) { sender.send(it) }
    }

    private fun addSendPingAction(session: Session) {
        addAction(ActionNames.sendPing, session.workPeriod(), session) { sendPing(it) }
    }

    /**
     * Resumes with a known check interval. Info is sent immediately, the INTERVAL check runs after
     * nextCheckIntervalSeconds, and metrics one second after that: 60 gives the check at 60 s and
     * metrics at 61 s. An inactive session is only logged, and the method returns false only when
     * markStarted fails.
     */
    fun continueWagering(session: Session, nextCheckIntervalSeconds: Int): Boolean {

        if (!session.isActive()) {
            logger.e("-->> wageringStart requested for inactive session for continuation")
        }

        if (!session.markStarted()) {
            logger.e("-->> wageringStart requested for already started session")
            return false
        }

        // check the connection first
        addCheckConnectionAction(session)

        addCollectInfoAction(session, session.workPeriod())
        addSendInfoAction(session, 0.minutes)
        addCheckAction(session, CheckRequestType.INTERVAL, nextCheckIntervalSeconds)
        addSendMetricsAction(session, (nextCheckIntervalSeconds + 1).seconds)
        return true
    }

    /**
     * Starts fresh. The WAGERING_START check runs at once, info is sent after the default one
     * minute, and metrics after one work period.
     */
    internal fun wageringStart(session: Session): Boolean {
        if (!session.isActive()) {
            logger.e("-->> wageringStart requested for inactive session")
        }

        if (!session.markStarted()) {
            logger.e("-->> wageringStart requested for already started session")
            return false
        }

        addCheckConnectionAction(session)

        addCollectInfoAction(session, session.workPeriod())
        addSendInfoAction(session)
        addSendMetricsAction(session, session.workPeriod())

        addCheckAction(session, CheckRequestType.WAGERING_START, 0)
        return true
    }

    object ActionNames {
        const val sendPing = "sendPing"
        const val collectInfo = "collectInfo"
        const val sendInfo = "sendInfo"
        const val sendInfoNow = "sendInfoNow"
        const val sendMetrics = "sendMetrics"
        const val checkConnection = "checkConnection"
        const val checkResultTimeout = "checkResultTimeout"
        const val appSend = "appSend"
    }
    companion object : Loggable() {
        /**
         * The minimum delay before an interval check, which is also subtracted from the server's
         * interval.
         */
        private val WAIT_BEFORE_INTERVAL_CHECK = 2.seconds
        private val SEND_INTERVAL = 1.minutes
    }
}
