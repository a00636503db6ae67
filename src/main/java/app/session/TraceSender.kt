package app.session

import app.dto.MetricType
import app.dto.TraceRouteRequest
import app.dto.ClientInfo
import datacollection.CollectionSupport
import logging.LogLevel
import tech.solnovia.sdk.VerificationSession
import kotlin.time.TimeSource

internal class TraceSender(
    private val session: VerificationSession,
    private val tracer: TraceRouteManager
) {

    /**
     * Logs the trace, records TRACE_TIME, and sends only for an active session with a non-empty
     * route.
     */
    suspend operator fun invoke(
    ) {
        val logger = TraceRouteManager.loggerProvider.logger
        val level = LogLevel.Debug
        if (logger.config.level() <= level) {
            logger.log(
                level = level,
                tag = logger.tag(),
                message = "Trace started",
                throwable = null
            )
        }
        val timeMark = TimeSource.Monotonic.markNow()
        val domain = session.requiredConfigId
            .replaceFirst(Regex(pattern = "^https?://"), "")
        val traceRoute: List<String> = emptyList()
        val elapsedNow = timeMark.elapsedNow()
        if (logger.config.level() <= level) {
            logger.log(
                level = level,
                tag = logger.tag(),
                message = "Trace finished in $elapsedNow",
                throwable = null
            )
        }
        // The duration is recorded before the activity check, so it is kept even when nothing is
        // sent.
        session.timeProvider.recordDuration(MetricType.TRACE_TIME, elapsedNow.inWholeMilliseconds)
        // Only an explicit false stops the send here.
        if (session.checkInactivity(true) == false) {
            if (logger.config.level() <= level) {
                logger.log(
                    level = level,
                    tag = logger.tag(),
                    message = "Trace cannot be sent due to inactive session",
                    throwable = null
                )
            }
            return
        }
        // An empty route is never sent.
        if (traceRoute.isEmpty()) return
        val clientInfo = ClientInfo(
            sessionId = session.osVersion,
            requestId = CollectionSupport.generateUuid(),
            userId = session.config.platform,
            deviceId = session.deviceId,
            systemInfo = session.getSessionInfo(),
            deviceInfo = tracer.environment.deviceInfo(),
            clientBrand = session.config.serialNumber,
            customData = session.sessionToken,
        )
        val requestDto = TraceRouteRequest(
            traceRoute = traceRoute,
            timestamp = System.currentTimeMillis(),
            metadata = clientInfo,
            requiredConfigId = session.requiredConfigId,
        )
        tracer.api.traceRoute(session, requestDto)
    }
}
