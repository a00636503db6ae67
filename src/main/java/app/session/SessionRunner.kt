/*
 * Drives one session in a loop. Each pass may first wait out a background period and record its
 * length as a metric. The loop ends when checkInactivity(true) returns false or the session's
 * allowed result has expired. Otherwise it runs the session's actions and sleeps until the next
 * wake-up. Any throwable, including the cancellation thrown by delay, ends the loop and is logged
 * at debug level before the final debug line.
 */
package app.session

import logging.info

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration
import logging.Severity
import app.dto.MetricType
import app.dto.Darkwash
import tech.solnovia.sdk.Session

class SessionRunner(
    val session: Session,
    val scheduler: SessionScheduler,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val debug = Severity.Debug
        try {
            while (true) {
                var suspendBackground = session.remoteConfig()?.getBoolean("suspend-background")
                val mode = if (session.verificationId.ref.get() != null) Darkwash.VERIFY else Darkwash.SDK
                // The suspend-background flag applies only in SDK mode. Once a verification id is
                // set the mode is VERIFY and the flag is cleared, so such a session never waits
                // for the app state here.
                if (mode != Darkwash.SDK) {
                    suspendBackground = null
                }
                if (suspendBackground == true) {
                    val backgroundStart = TimeSource.Monotonic.markNow()
                    // Suspends until the app state flow reports the awaited state
                    ConditionFlow(appLifecycleState, 0).first()
                    val cumulativeBackgroundTime = backgroundStart.elapsedNow()
                    // The threshold is in seconds from remote config, defaulting to 2. For
                    // example, 3.7 s in the background exceeds 2 s and records 3, because toLong
                    // rounds toward zero.
                    val backgroundMetricSeconds = session.remoteConfig()?.getInt(BACKGROUND_METRIC_THRESHOLD) ?: 2
                    if (cumulativeBackgroundTime > backgroundMetricSeconds.toDuration(DurationUnit.SECONDS)) {
                        session.metrics.record(
                            MetricType.BACKGROUND_TIME,
                            cumulativeBackgroundTime.toLong(DurationUnit.SECONDS)
                        )
                    }
                }

                // A false result ends the loop before the expiry check or any actions run.
                if (!session.checkInactivity(true)) {
                    break
                }

                // A result counts as expired a minute after its validity ran out
                val expired = session.lastResult.ref.get().first.allowed &&
                    session.resultAge() > session.resultValidity() + 60.toDuration(DurationUnit.SECONDS)
                // Only an allowed result can expire. With a validity of 300 s it counts as expired
                // once its age passes 360 s.
                if (expired) {
                    // When stop-expired is set the session is stopped. Otherwise Session.DENIED is
                    // applied with its matching status. The loop exits in both cases.
                    val stopExpired = session.remoteConfig()?.getBoolean("stop-expired") ?: false
                    if (stopExpired) {
                        SessionScheduler.loggerSource.getLogger().info("Result expired - stopping")
                        session.stop()
                        break
                    }
                    SessionScheduler.loggerSource.getLogger().info("Result expired - denying")
                    val denied = Session.DENIED
                    session.applyResult(true, denied, Session.statusFor(denied), true, null)
                    break
                }

                val runningLogger = SessionScheduler.loggerSource.getLogger()
                if (runningLogger.config.minSeverity <= debug) {
                    runningLogger.processLog(
                        debug, runningLogger.tag,
                        "Running actions of session #${session.sessionNumber}", null
                    )
                }
                val nextRun = session.actions.run(System.currentTimeMillis())

                // The sleep is the smallest of the value from actions.run (null counts as
                // Long.MAX_VALUE), the next check delay and SessionScheduler.maxWaitMillis. For
                // example, 40000, 90000 and 60000 give 40000 ms.
                val time = minOf(
                    nextRun ?: Long.MAX_VALUE,
                    minOf(session.nextCheckDelay().inWholeMilliseconds, SessionScheduler.maxWaitMillis)
                )
                // Sleeps only while the session is still active and the time is positive.
                // Otherwise the next pass starts at once.
                if (session.checkInactivity(true) && time > 0L) {
                    // When isTimeAllowed rejects the current time, cancelInactive(true) runs and
                    // the loop restarts without delay.
                    if (!isTimeAllowed(System.currentTimeMillis())) {
                        session.cancelInactive(true)
                        continue
                    }
                    val waitLogger = SessionScheduler.loggerSource.getLogger()
                    if (waitLogger.config.minSeverity <= debug) {
                        waitLogger.processLog(
                            debug, waitLogger.tag,
                            "Waiting in job #${session.sessionNumber} for ${time / 1000} secs", null
                        )
                    }
                    delay(time)
                }
            }
        } catch (e: Throwable) {
            val failLogger = SessionScheduler.loggerSource.getLogger()
            if (failLogger.config.minSeverity <= debug) {
                failLogger.processLog(debug, failLogger.tag, "Runner failed for session #${session.sessionNumber}", e)
            }
        }
        val finishLogger = SessionScheduler.loggerSource.getLogger()
        if (finishLogger.config.minSeverity <= debug) {
            finishLogger.processLog(debug, finishLogger.tag, "Finished job for session #${session.sessionNumber}", null)
        }
    }

    companion object {
        private const val BACKGROUND_METRIC_THRESHOLD = "suspend-background-metric-threshold"
    }
}
