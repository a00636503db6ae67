package app.session

import kotlin.time.Duration.Companion.seconds
import tech.solnovia.sdk.WageringChecker
import tech.solnovia.sdk.VerificationSession

/**
 * Executes the session-start sequence for a single [session].
 *
 * The session gets the remote configuration and its host from [hostResolver]; if the
 * session manager of [sessionManager] accepts it, the session is handed to the job starter.
 * On failure, the error is logged and, unless the registered session passes its own checks,
 * reported through [VerificationSession.failWithReason].
 *
 * @param session         the session to start
 * @param hostResolver    host/config bootstrapper
 * @param sessionManager  provides access to the session manager, the session registry and the action executor
 */
class SessionStarter(
    private val session: VerificationSession,
    private val hostResolver: ServerConfig,
    private val sessionManager: WageringChecker,
) {
    suspend fun run() {
        var started = false
        var cause: Exception? = null
        try {
            session.applyRemoteConfig(hostResolver)
            val sdkId = session.jurisdictionArea?.id
            // A null jurisdiction id is passed on unchanged; the lookup is limited to 30 seconds.
            val configKey = hostResolver.getStandUrlFor(sdkId, 30.seconds)
            session.configId.reference.set(configKey)
            started = sessionManager.sessionManager.shouldStart(session)
            if (started) {
                (sessionManager.actionExecutor as JobStarter).startJob(session)
            }
        } catch (exc: Exception) {
            cause = exc
            WageringChecker.logger.b("Session start failed for ${sessionManager.getSession().config}", exc)
            // Any exception forces the not-started path, including one thrown by startJob after
            // shouldStart returned true.
            started = false
        }
        // Reached both when shouldStart declines, with cause still null, and when a step threw.
        if (!started) {
            val source = sessionManager.sessionRegistry.getSyncSource(session.config)
            // A pristine source within quota ends quietly, and any caught cause is dropped without
            // reporting.
            if (source.isPristine && source.isWithinQuota(true)) {
                return
            } else {
                VerificationSession.failWithReason(session, failed = true, message = "Session start failed - internal error", reason = cause)
            }
        }
    }
}
