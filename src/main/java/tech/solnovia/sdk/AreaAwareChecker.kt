/*
 * Runs a verification check for a session key and, when that check is denied for an area-related
 * reason, retries it once in another jurisdiction area. The entry point reuses or restores the
 * session and fails early on an empty platform or no network. It then applies remote config and
 * runs the base check in checkSession. If the "border-cross-check" flag is on and the first deny
 * code is in ignorableErrorCodes, it rechecks with a session keyed to the provider's preferred
 * area. runApiCall makes the suspend API calls blocking on apiInteractionContext.
 */
package tech.solnovia.sdk

import co.touchlab.kermit.Logger
import app.files.SchedulerHolder
import app.session.AppInfoSender
import core.DeviceEventHandler
import core.FilterFetcher
import app.session.MetricsForwarder
import core.ServiceLocator
import core.SnapshotStore
import app.session.TimeoutError
import dto.JurisdictionAreaDto
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import util.runWrapped

internal class AreaAwareChecker(
    private val key: SessionKey,
    private val apiInteractionContext: CoroutineContext,
    private val areaProvider: JurisdictionAreaProvider,
    private val areaRequestTimeStorage: HashMap<Any?, Any?>,
    checker: SnapshotStore,
    private val clientConfigService: FilterFetcher,
    private val eventHandler: DeviceEventHandler,
    private val lastNetworkState: StateFlow<Boolean>,
    private val listener: TimeoutError,
    private val metricSender: MetricsForwarder,
    private val sender: AppInfoSender,
    private val services: ServiceLocator,
    private val sessionManager: SessionManager
) : XpointSdkApi.Checker {

    private val backendApi = services.backendApi
    private val apiClient = services.apiClient

    override fun check(): CheckResult {
        return check(false)
    }

    // Runs the block on the API context and rethrows its failure as XpointSdkException
    private fun <T> runApiCall(block: suspend CoroutineScope.() -> T): T {
        // The holders carry the block's value or failure out of runBlocking, so the failure can be
        // logged and rethrown outside as XpointSdkException with only its message.
        val result = SchedulerHolder<T?>(null)
        val error = SchedulerHolder<Throwable?>(null)
        runBlocking(apiInteractionContext) {
            try {
                result.ref.set(block())
            } catch (e: Throwable) {
                error.ref.set(e)
            }
        }
        val e = error.ref.get()
        if (e != null) {
            logger.e("Exception happened during api call", e)
            throw XpointSdkException(e.message)
        }
        // A block that yields null without throwing ends in a NullPointerException from the !!
        // here.
        return result.ref.get()!!
    }

    override fun check(skipFastPath: Boolean): CheckResult {
        return runWrapped {
            checkWithAreaRecovery(skipFastPath)
        }
    }

    private fun checkWithAreaRecovery(skipFastPath: Boolean): CheckResult {
        var session = sessionManager.sessionFor(key)
        // When checkInactivity(false) returns false, the current state is saved and a session for
        // the same key is rebuilt from it before checking.
        if (!session.checkInactivity(false)) {
            val localState = sessionManager.sessionFor(key)
            sessionManager.save(localState)
            session = sessionManager.sessionFor(key).restoreFrom(localState)
        }

        // An empty platform gives an initialization failure before any network call is made.
        if (session.config.platform.isEmpty()) {
            session.setListener(listener)
            return session.failInitialization()
        }

        // Being offline gives a no-internet result before any API call.
        if (!lastNetworkState.value) {
            session.setListener(listener)
            return session.failNoInternet()
        }


        // Any failure inside resolveHosts surfaces as XpointSdkException from runApiCall.
        val config = runApiCall { session.resolveHosts(clientConfigService) }

        session.applyRemoteConfig(config)

        // A missing flag counts as false, which turns off area recovery.
        val borderCrossCheck = config.getBoolean("border-cross-check") ?: false

        // это базовая проверка
        val checkResult = checkSession(session, skipFastPath)

        val jurisdictionArea = session.getJurisdictionArea()
        val noAreaDetected = jurisdictionArea == null
        val allowed = checkResult.status == CheckResponseStatus.ALLOWED

        // Recovery goes on only when the flag is true, the check was not ALLOWED and the session
        // already has an area, e.g. flag on, status denied, area set.
        if (!borderCrossCheck or allowed or noAreaDetected) {
            return checkResult
        }

        // Only the first error's code is looked at, and a result with no errors yields null, which
        // is not in the list.
        val code = checkResult.errors?.firstOrNull()?.code
        if (code !in ignorableErrorCodes) {
            logger.d("Non area related deny")
            return checkResult
        }

        val areas = areaProvider.getJurisdictionAreas(session.getKeyFingerprint(), session.config.serialNumber)

        val preferableArea = areas?.preferableArea
        if (preferableArea == null) {
            logger.d("No area resolved")
            return checkResult
        }

        // The preferred area is the current one, so a recheck could not change the outcome.
        if (preferableArea.id == jurisdictionArea?.id) {
            logger.d("No area change")
            return checkResult
        }

        logger.d("Attempt to recheck in area ${preferableArea.id}")

        // The original session's area is updated before the recheck.
        session.setJurisdictionArea(JurisdictionAreaDto(preferableArea.id, preferableArea.name))

        // The area-specific key gives a separate session, which takes over state from the original
        // key's session.
        val areaKey = key.copyWith(jurisdictionArea = preferableArea)

        val sessionWithAreaDetected = sessionManager.sessionFor(areaKey)
        val oldSession = sessionManager.sessionFor(key)

        sessionWithAreaDetected.copyStateFrom(oldSession)

        // The recheck result is returned as it is, with no further area attempts.
        return checkSession(sessionWithAreaDetected, skipFastPath)
    }

    /**
     * The fast path checks status with metrics flushed and tag checking on, and returns at once if
     * ALLOWED. Otherwise, or when skipped, it flushes device events, sends metrics through
     * runApiCall, and then runs a final status check.
     */
    fun checkSession(session: VerificationSession, skipFastPath: Boolean): CheckResult {
        return runWrapped {
            logger.i("-->> lite check")

            session.setListener(listener)

            if (!skipFastPath) {
                val basicCheckResult = session.checkStatus(
                    useSnapshot = false,
                    flushMetrics = true,
                    sendTagChecker = true
                )

                if (basicCheckResult.status == CheckResponseStatus.ALLOWED) {
                    return@runWrapped basicCheckResult
                }
            }

            eventHandler.flush()

            runApiCall { session.sendMetrics(metricSender, lastNetworkState) }

            session.checkStatus(
                useSnapshot = false
            )
        }
    }

    companion object {

        val logger = Logger.withTag("AreaAwareChecker")

        // Deny codes after which a recheck in another jurisdiction area is attempted
        val ignorableErrorCodes = listOf(4001, 3000)
    }
}
