package app.session

import app.channels.ByteSource
import app.core.TimingMetric
import app.util.collectionTimeout
import app.util.isApiV2Enabled
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.sdk.AreaAwareChecker
import tech.solnovia.sdk.SessionState
import tech.solnovia.sdk.VerificationSession

internal class SessionSyncCoroutine(
    private val session: VerificationSession,
    private val scope: CoroutineScope,
    private val info: AreaAwareChecker,
    private val checker: ByteSource,
) : suspend () -> Any? {

    /**
     * Invokes the function with no parameters.
     *
     * @return result of the invocation.
     */
    override suspend fun invoke(): Any? {
        // The state becomes CHECKING before any collection starts.
        session.result =
            SessionState.CHECKING
        // Throws if the session has no remote config.
        val remoteConfig = session.remoteConfig!!
        // Host resolution runs concurrently, and its job is handed to LocationSyncJob at the end.
        val job =
            scope.launch(block = HostResolver(session, remoteConfig, null))
        // A missing "lite-plus" value counts as false, because the nullable result is compared
        // with true.
        val litePlus = remoteConfig.getBoolean("lite-plus") == true
        // Lite-plus refreshes coordinates through the service helper instead of timing a GPS
        // collection job.
        if (litePlus) {
            info.serviceHelper.updateCoordinates(
                true,
                session.pollInterval,
                session.timeProvider,
                collectionTimeout(session.remoteConfig),
                session.checkSettings,
                false,
            )
        } else {
            session.timeProvider.measure(
                TimingMetric.GPS_COLLECTION_TIME,
                GpsCollectionJob(null, info, session),
            )
        }
        // The settings are read here although the update below does not take them.
        session.checkSettings
        // This call passes a 10-second limit and the lite-plus flag.
        info.serviceHelper.updateIfStale(
            10.seconds,
            false,
            litePlus,
            session.timeProvider,
        )
        val connectionChecker = ConnectionChecker(
            info.api,
            info.serviceHelper,
            checker,
            info.lastNetworkState,
            (info.services as DeviceInfoCollector).timestamp,
            DelayFunction,
            info.apiContext,
            info.areaRequestTimeStorage,
        )
        // With API v2 enabled the check uses SyncCheckReference, otherwise LegacyCheckAdapter, and
        // both wrap the same checker.
        val checkFlow = if (isApiV2Enabled(session)) SyncCheckReference(
            connectionChecker,
        ) else LegacyCheckAdapter(
            connectionChecker,
        )
        // The request is always of type FORCE.
        return checkFlow.invoke(
            session, CheckRequestType.FORCE, true, true,
            LocationSyncJob(
                job,
                litePlus, info, session, null,
            ),
        )
    }
}
