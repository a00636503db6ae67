/*
 * Starts a verification session. run fetches the client config, or builds one from the environment
 * when the fetch fails, and the use-modern-processor flag then picks the path. The modern path
 * hands everything to the client's runWagering. The legacy path takes one of three branches: it
 * reattaches to an active session, continues a recent allowed result, or launches a fresh
 * SessionStarter. Start failures end in failWithReason.
 */
package app.session

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds
import tech.solnovia.sdk.CheckResult
import tech.solnovia.sdk.VerificationSession
import tech.solnovia.sdk.WageringChecker
import tech.solnovia.sdk.SessionState

internal class SessionStartRunner(
    private val client: WageringChecker,
    private val session: VerificationSession,
    private val onCheckResult: CheckResult.() -> Unit,
) {
    /**
     * Loads the client config, falling back to one built from the environment when the request
     * fails, then starts the session through the modern or the legacy flow.
     */
    suspend fun run() {
        // Cancellation is rethrown before getOrElse, so a cancelled coroutine is not hidden behind
        // the fallback config.
        val serverConfig = runCatching {
            client.clientConfigService.fetchWithFilter(
                apiKey = session.config.clientKey,
                serverUrl = session.config.environmentType.routingUrl,
                environmentType = session.config.environmentType,
                timeProvider = session.timeProvider,
            )
        }.onFailure { if (it is CancellationException) throw it }.getOrElse {
            (client.clientConfigService as ConfigRepository).fallbackServerConfig(
                session.config.clientKey,
                session.config.environmentType,
            )
        }

        // A null config, or a flag that is missing or false, selects the legacy flow.
        val useModern = serverConfig?.getBoolean("use-modern-processor") == true

        if (useModern) {
            try {
                // The non-null assertion holds because useModern is true only when serverConfig is
                // non-null.
                client.runWagering(session, serverConfig!!, onCheckResult)
            } catch (e: Throwable) {
                // Cancellation propagates. Any other failure is logged and fails the session
                // fatally, unlike the non-fatal legacy failure.
                if (e is CancellationException) throw e
                WageringChecker.loggerHolder.logger.e(e) { "Runner start failure" }
                session.failWithReason(fatal = true, reason = "Runner start failure")
            }
            return
        }

        // Legacy flow
        legacyWageringStart(serverConfig!!)
    }

    /**
     * Returns early on success. An Exception inside the inner try is reported against the session.
     * One thrown while reading the timestamp or the environment clears failedSession, so only a
     * log line is written.
     */
    private fun legacyWageringStart(
        config: ServerConfig,
    ) {
        // cleared when the start fails before the session is touched
        var failedSession: VerificationSession? = session
        val error: Exception = try {
            val now = client.services.timestamp.now()
            val isProduction = session.config.environmentType == EnvironmentType.PRODUCTION
            try {
                val continuationThreshold = 30.seconds
                // The eager and evaluates checkInactivity even when the session is not pristine.
                // Both must hold for the callback to be reattached and nothing else done.
                if (session.isPristine() and session.checkInactivity(false)) {
                    WageringChecker.loggerHolder.logger.d { "-->> wageringStart ignored for active session" }
                    session.setResultCallback(onCheckResult)
                } else {
                    val lastCheckResult = session.lastResult.value.first
                    // Example: a result 45 seconds old with a 5 second config age gives 40
                    // seconds. That is above the 30 second threshold, so an allowed result is
                    // continued rather than restarted.
                    val timeFromLastCheck = session.getResultAge() - session.getConfigAgeMillis()
                    if (timeFromLastCheck > continuationThreshold && lastCheckResult.allowed) {
                        WageringChecker.loggerHolder.logger.d { "-->> wageringStart continuation ${if (!isProduction) session.config else session.config.safeDescription}" }
                        session.setResultCallback(onCheckResult)
                        session.setListener(client.listener)
                        val timeFromSafeStartResult =
                            (session.getResultAge() - session.getConfigAgeMillis()).inWholeSeconds.toInt()
                        // The elapsed whole seconds go to the scheduler. Only when it accepts does
                        // the executor run and the fresh status reach the result callback.
                        if (client.actionScheduler.schedule(session, timeFromSafeStartResult)) {
                            client.actionExecutor.execute(session)
                            session.notifyResult(session.checkStatus(true))
                        }
                    } else {
                        WageringChecker.loggerHolder.logger.d { "-->> wageringStart ${if (!isProduction) session.config else session.config.safeDescription}" }
                        session.setListener(client.listener)
                        // State, callback and lastCheckMillis are all set before launch is called,
                        // so they are in place when SessionStarter begins.
                        session.setResult(SessionState.STARTING)
                        session.setResultCallback(onCheckResult)
                        session.lastCheckMillis.value = now
                        // Failures inside the launched coroutine fall outside this try and are not
                        // reported below.
                        client.apiInteractionScope.launch {
                            SessionStarter(
                                session,
                                hostResolver = config,
                                sessionManager = client,
                            ).run()
                        }
                    }
                }
                return
            } catch (e: Exception) {
                e
            }
        } catch (e: Exception) {
            failedSession = null
            e
        }
        // The message takes its config from client.getSession(), not from the session field.
        val message = "Session start failed for ${client.getSession().config} just after request"
        WageringChecker.loggerHolder.logger.e(message, error)
        if (failedSession != null) {
            failedSession.failWithReason(fatal = false, reason = message, error = error)
        } else {
            WageringChecker.loggerHolder.logger.e("Client Side Deny: no session")
        }
    }
}
