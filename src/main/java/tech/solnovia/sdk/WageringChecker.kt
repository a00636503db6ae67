/*
 * Drives a keyed verification session through the PeriodicChecker interface. start checks the
 * session's state and user ID, registers a scheduler and hands the session to a SessionStartRunner
 * on apiInteractionScope. The other public methods read or set state on whatever session the
 * manager currently holds for the key. runWagering either restarts a session whose allowed result
 * is old enough or starts it as pending, and in both cases runs a SessionChecker with a network
 * listener and tracer alongside. All session access goes through sessionManager by key, so a
 * replacement made by start is seen by every later call.
 */
package tech.solnovia.sdk

import logging.error

import logging.info

import app.network.BatchedItems
import app.network.SharedNetworkState
import app.session.ActionScheduler
import app.session.ApiResponse
import app.session.AndroidLocationUpdater
import app.session.ConnectionChecker
import app.session.MetricsForwarder
import app.session.NetworkListenerCoroutine
import app.session.NetworkTracerSetup
import app.session.RequestBuilder
import app.session.RequestSender2
import app.session.SdkStateHolder
import app.session.ServiceController
import app.session.ServiceLocator
import app.session.SessionChecker
import app.session.SessionCleanupJob
import app.session.SessionHandler
import app.session.SessionStartRunner
import app.session.SyncFailureMarkerD
import app.session.TraceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tech.solnovia.dto.CheckRequestType
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class WageringChecker(
    private val key: SessionKey,
    private val actionExecutor: SessionHandler,
    private val actionScheduler: ActionScheduler,
    private val apiInteractionScope: CoroutineScope,
    private val checker: ConnectionChecker,
    private val clientConfigService: RequestBuilder,
    private val eventHandler: ServiceController,
    private val lastNetworkState: BatchedItems,
    private val listener: SdkStateHolder,
    private val metricSender: MetricsForwarder,
    private val services: ServiceLocator,
    private val sessionManager: SessionManager,
    private val sharedNetworkState: SharedNetworkState,
    private val tracer: TraceManager,
) : XpointSdkApi.PeriodicChecker {

    /**
     * Re-read from sessionManager on each access rather than cached, so after start replaces the
     * session every member sees the new one.
     */
    private val session: VerificationSession
        get() = sessionManager.getSession(key)

    /**
     * Both are fetched once when the instance is built and handed to each SessionChecker that
     * runWagering creates.
     */
    private val startedFlag: RequestSender2 = services.xpointApi
    private val connectionTracker: AndroidLocationUpdater = services.environment

    /**
     * True only when the session is pristine and its inactivity check with true also passes.
     */
    override fun isActive(): Boolean = session.isPristine() && session.checkInactivity(true)

    override fun lastResult(): CheckResult = session.checkStatus(true, true)

    override fun resultCallback(callback: ((CheckResult) -> Unit)?) {
        sessionManager.getSession(key).setResultCallback(callback)
    }

    override fun start(onCheckResult: (CheckResult) -> Unit) {
        var targetSession: VerificationSession = sessionManager.getSession(key)
        // The condition reduces to pristine and not checkInactivity(false); only then is the
        // session replaced, and the new one is restored from the old before use. For example, a
        // pristine session whose check returns false is swapped, while a non-pristine one is kept
        // as is.
        if (!(!targetSession.isPristine() or (targetSession.isPristine() and targetSession.checkInactivity(false)))) {
            val oldSession: VerificationSession = sessionManager.getSession(key)
            sessionManager.replaceSession(oldSession)
            targetSession = sessionManager.getSession(key)
            targetSession = targetSession.restoreFrom(oldSession)
        }

        // An empty user ID ends start before the scheduler is registered; the callback is set
        // first so the failure result still reaches the caller.
        if (targetSession.config.userId.isEmpty()) {
            loggerHolder.getLogger()
                .info("Denying session due to missing user ID")
            targetSession.setResultCallback(onCheckResult)
            targetSession.failInitialization()
            return
        }
        // Any Throwable from registration is logged and turned into a failed session result
        // instead of propagating to the caller.
        try {
            eventHandler.registerScheduler()
        } catch (error: Throwable) {
            loggerHolder.getLogger().error(
                "Initialisation failure",
                error
            )
            targetSession.setResultCallback(onCheckResult)
            targetSession.failWithReason(
                high = true,
                high1 = "Initialisation failure"
            )
            return
        }
        // Runs asynchronously, so start returns before the session is launched.
        apiInteractionScope.launch {
            SessionStartRunner(
                this@WageringChecker,
                targetSession,
                onCheckResult
            ).launchSession()
        }
    }

    override fun start(
        onCheckScheduled: () -> Unit?,
        onCheckCompleted: (CheckResult) -> Unit
    ) {
        // The hook is set after start and on the session read afterwards, so it lands on the
        // replacement session if start swapped one in.
        start(onCheckCompleted)
        val targetSession: VerificationSession = session
        targetSession.setPreCheckHook(onCheckScheduled)
    }

    override fun stop() {
        session.stop()
    }

    override fun timeout(timeout: Long): XpointSdkApi.PeriodicChecker {
        val currentSession: VerificationSession = session

        currentSession.setIdlingTimeout(
            timeout = timeout
        )

        // Returns this so configuration calls can be chained.
        return this
    }

    private suspend fun runWagering(
        session: VerificationSession,
        remoteConfig: ApiResponse,
        callback: (CheckResult) -> Unit
    ) {
        // A pristine session that passes checkInactivity(false) only receives the new callback and
        // is not processed.
        val duplicateSession: Boolean = session.isPristine() and session.checkInactivity(false)

        if (duplicateSession) {
            loggerHolder.getLogger().info("Wagering ignored for active ${session.sessionTag}")

            session.setResultCallback(callback)
            return
        }
        // A pristine session that failed the check above is also left alone; past this point the
        // session is never pristine.
        if (session.isPristine()) {
            loggerHolder.getLogger().info("Wagering ignored - racing ${session.sessionTag}")

            session.setResultCallback(callback)
            return
        }

        // cleanupAction ties this session back to this checker for cleanup.
        val checker: SessionChecker = SessionChecker(
            activeSession = session,
            locationChecker = this.checker,
            startedFlag = startedFlag,
            connectionTracker = connectionTracker,
            lastNetworkState = lastNetworkState,
            clientConfigService = clientConfigService,
            timestamp = services.timestamp,
            cleanupAction = SessionCleanupJob(this@WageringChecker, session),
        )

        // The listener and tracer run alongside processing and are cancelled only after
        // processing ends, on either branch, whether it returns or throws.
        val networkListenerJob: Job = apiInteractionScope.launch {
            NetworkListenerCoroutine(checker, this@WageringChecker).listen()
        }
        val networkStateTracerJob: Job = apiInteractionScope.launch {
            NetworkTracerSetup(checker, this@WageringChecker, session).monitor()
        }

        try {
            val hasPositiveStatus: Boolean = session.getResultStatus().allowed
            val elapsedSinceResult: Duration = session.getResultAge()
            val minFinalizationAge: Duration = session.getConfigAgeMillis()
            val finalizationRecencyDiff: Duration = elapsedSinceResult - minFinalizationAge
            // Restart is chosen only when the current result is allowed and its age exceeds the
            // config age by more than 30 seconds. For example, a result age of 100 s with a config
            // age of 60 s gives 40 s, so the session restarts; 80 s gives 20 s, so it starts
            // fresh.
            val finalizedSession: Boolean = hasPositiveStatus and (finalizationRecencyDiff > 30.seconds)

            if (finalizedSession) {
                checker.log("Restarting ${session.sessionTag}")

                if (session.getResultStatus().allowed == false) {
                    error("Cannot restart IDLE session")
                }

                // The restart path keeps the existing result. It applies the new config, records
                // zero usage for the current location data type, sets the stop time to the
                // result's age and re-notifies the current status instead of resetting to pending.
                session.applyRemoteConfig(response = remoteConfig)
                session.addUsageByType(
                    dataType = connectionTracker.getDataTypeOfLocation(),
                    usage = 0L
                )

                val sessionAge: Duration = session.getResultAge()
                session.setStopTime(stopTime = sessionAge)
                session.setResultCallback(callback)
                session.setListener(sdkStateHolder = listener)
                session.notifyResult(session.getResultStatus())

                // Atomically flags the session as started and returns the previous flag
                if (
                    session.getAndMarkStarted() == false
                ) {
                    // Only the first caller to mark the session started configures the host and
                    // processes it; a repeated request just logs.
                    checker.configureHost()
                    checker.processSession()
                } else {
                    checker.log("Processing requested for already started session")
                }
            }
            else {
                checker.log("Starting ${session.sessionTag}")

                // On the fresh start path, the result goes to PENDING with request type
                // WAGERING_START, the start time is taken from the checker's elapsed clock, and
                // timings are reset before processing.
                session.applyRemoteConfig(response = remoteConfig)
                session.setResult(result = CheckResultState.PENDING)
                session.setCheckRequestType(type = CheckRequestType.WAGERING_START)
                session.setStartTime(checker.elapsedMillis())
                session.setResultCallback(callback)
                session.setListener(sdkStateHolder = listener)
                checker.resetTimings()

                if (
                    session.getAndMarkStarted() == false
                ) {
                    checker.configureHost()
                    checker.processSession()
                } else {
                    checker.log("Processing requested for already started session")
                }
            }
        } finally {
            checker.log("Removing network tracer")
            // The tracer is cancelled and its trace finished before the listener is cancelled.
            networkStateTracerJob.cancel()
            tracer.finishTracing(session)
            checker.log("Removing network listener")
            networkListenerJob.cancel()
        }

        // Reached only when processing returns normally; an exception skips this line after the
        // finally block runs.
        checker.log("Bye bye!")
    }

    private companion object {
        /**
         * Shared by every instance through the companion object.
         */
        val loggerHolder = SyncFailureMarkerD()
    }
}
