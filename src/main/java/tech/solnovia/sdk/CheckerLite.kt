/*
 * Runs one check for a session key. It returns the cached allowed result unless forced; otherwise
 * it refreshes GPS and device info and runs a forced check while pinging and sending GPS. The
 * request itself is delegated to Checker, which is handed a one-slot metric channel. That channel
 * is read afterwards, merged with the session's collected metrics and sent asynchronously on the
 * metrics scheduler.
 */
package tech.solnovia.sdk

import logging.info

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.dto.MetricRequest
import app.dto.MetricType
import tech.solnovia.freeze
import kotlin.time.Duration.Companion.seconds

internal class CheckerLite(
    private val commonSdk: CommonSdk,
    private val key: SessionKey,
) : XpointSdkApi.Checker {
    override fun check(): CheckResult {
        return check(false)
    }

    override fun check(force: Boolean): CheckResult {
        CommonSdk.logger.info("-->> lite check")
        val session = commonSdk.sessionManager.createOrGetForStarting(key).first
        session.updateListener(commonSdk.listener)
        // Without force, a cached ALLOWED result returns early with no API call, and any other
        // status falls through to a fresh check.
        if (!force) session.lastResult(false).let {
            if (it.status == CheckResponseStatus.ALLOWED) return it
        }
        commonSdk.checkIfInitiated()
        commonSdk.doApiCall {
            // With a buffer of one, a single send into this channel can complete before the
            // receive below runs.
            val metricChannel = Channel<MetricRequest>(1).freeze()
            session.metricCollector.measureTime(MetricType.TIME_TO_FIRST_CHECK) {
                session.updateCheckResult(waitingEmptyCheckResult)
                val pingJob = commonSdk.startingScope.launch { commonSdk.pinger.doPing(session) }
                session.metricCollector.measureTime(MetricType.GPS_COLLECTION_TIME) {
                    commonSdk.environment.actualizeGps(session.workPeriod(), session.metricCollector)
                }
                commonSdk.environment.updateDeviceInfoIfNeeded(
                    10.seconds,
                    false,
                    false,
                    session.metricCollector
                )
                tech.solnovia.sdk.Checker(commonSdk.xpointApi, commonSdk.environment, metricChannel, commonSdk.services.currentTimeMillis).check(
                    session,
                    CheckRequestType.FORCE,
                    true,
                    true
                ) { _, _ ->
                    session.metricCollector.measureTime(MetricType.GPS_SEND_TIME) {
                        commonSdk.sender.sendGps(session)
                    }
                    // The callback waits for the ping launched above, so this step doesn't finish
                    // before the ping does.
                    pingJob.join()
                }
            }
            // The checker publishes its metrics to the channel; merge them with the session's collected ones
            val enrichedMetricRequest = metricChannel.receive().let {
                // Session metrics come first in the merged list, followed by the checker's own.
                it.copy(metrics = session.metricCollector.retrieve() + it.metrics)
            }
            commonSdk.metricsScheduler.launch {
                commonSdk.xpointApi.metrics(session, enrichedMetricRequest)
            }
        }
        // The result is read back from the session after the API call rather than returned by
        // Checker directly.
        return session.lastResult(false)
    }
}
