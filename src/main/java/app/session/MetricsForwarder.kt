/*
 * Posts each queued metric request for a session twice: synchronous metrics to the legacy SDK
 * endpoint, all metrics to the aux endpoint; processChannel drains the channel through
 * sendMetrics.
 */
package app.session

import logging.debug

import app.dto.AuxMetricsRequest
import app.dto.MetricRequest
import logging.Loggable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import tech.solnovia.sdk.VerificationSession

internal class MetricsForwarder(
    val api: ApiClient,
    val scope: CoroutineScope,
    val channel: Channel<MetricRequest>
) : Loggable() {
    suspend fun sendMetrics(
        request: MetricRequest,
        session: VerificationSession
    ) {
        // Null when no metric is synchronous, which skips the legacy post.
        val legacyMetrics = request.metrics.filter { it.metric.synchronous }
            .takeIf { it.isNotEmpty() }
            ?.let { MetricRequest(request.checkRequestId, request.clientInfo, it) }
        // Failures are only logged, so the aux post below still runs.
        try {
            legacyMetrics?.let {
                api.postSdkMetrics(it, session)
            }
        } catch (e: Throwable) {
            logger.debug(e) { "Error sending legacy metrics" }
        }
        // The three lists share indexes, one entry per metric; the request is null for an empty
        // metric list.
        val auxMetricsRequest = AuxMetricsRequest(
            request.metrics.map { it.metric },
            request.metrics.map { it.value },
            request.metrics.map { it.timestamp },
            request.clientInfo
        ).takeIf { request.metrics.isNotEmpty() }
        try {
            auxMetricsRequest?.let {
                api.postMetrics(session, it)
            }
        } catch (e: Throwable) {
            logger.debug(e) { "Error sending aux metrics" }
        }
    }

    suspend fun processChannel(session: VerificationSession) {
        // Stops as soon as the channel is empty rather than waiting for new items.
        while (channel.isEmpty.not()) {
            val m = channel.receive()
            sendMetrics(m, session)
        }
    }
}
