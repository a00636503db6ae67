package app.session

import app.dto.ApiResponse
import app.dto.Items
import app.dto.MetricType
import app.dto.UserKey
import datacollection.CollectionSupport
import tech.solnovia.sdk.VerificationSession
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Sends the items collected for [type] since the last send once the session's poll
 * interval has passed, and records the send time after a response without error.
 *
 * @property context sender providing the id type
 * @property type kind of data sent
 * @property repo source of the collected items
 * @property additionalItemsProvider extra items sent along with the collected ones
 * @property apiMethod call that submits the items
 * @property actualizer maps each item before it is sent
 */
class DataSender(
    private val context: AppInfoSender,
    private val type: DataType,
    private val repo: DataRepository,
    private val additionalItemsProvider: (session: VerificationSession) -> Set<Any>,
    private val apiMethod: suspend (session: VerificationSession, request: Items) -> ApiResponse,
    private val actualizer: (item: Any) -> Any,
) : AppContext {

    /**
     * lastTime is both the start of the item window and the base for the poll-interval check, so
     * one stored usage time drives both.
     */
    override suspend fun runCheck(session: VerificationSession, userKey: UserKey) {
        val lastTime: Long = session.getUsage(type)
        val diff = System.currentTimeMillis() - lastTime
        val diffDuration = diff.toDuration(DurationUnit.SECONDS)
        if (diffDuration < session.getPollInterval()) {
            return
        }
        // A null from the repository ends the check without sending or recording usage, so the
        // same window is retried next time.
        val recentItems = repo.itemsSinceOrNull(lastTime) ?: return
        val itemsToSend = repo.itemsSince(lastTime)
        val additionalItems = additionalItemsProvider(session)
        // Merging into a set collapses any additional item equal to a collected one.
        val itemsToActualize = recentItems.toMutableSet()
        itemsToActualize.addAll(additionalItems)
        // Collecting into a set means items that map to equal values are sent only once.
        val itemsActualized = itemsToActualize.map { actualizer(it) }.toSet()
        val requestMetaData = Items(
            context.idType,
            session.getSessionInfo(),
            userKey,
            CollectionSupport.generateUuid(),
            itemsActualized, itemsToSend)
        val response = session.timeProvider.measure(
            when(type) {
                DataType.GPS -> MetricType.GPS_SEND_TIME
                DataType.CELL -> MetricType.CELL_SEND_TIME
                DataType.APP -> MetricType.APP_SEND_TIME
                DataType.PCAPP -> MetricType.PC_APP_SEND_TIME
                DataType.DEVINFO -> MetricType.DEVICEINFO_SEND_TIME
                DataType.WIFI -> MetricType.WIFI_SEND_TIME
                DataType.GYROSCOPE -> MetricType.WIFI_SEND_TIME
                else -> throw NoWhenBranchMatchedException()
            }
        ) {
            apiMethod(session, requestMetaData)
        }
        // Throwing here skips the usage update below, so a failed send is retried from the same
        // lastTime.
        if(response.debugInfo.error != null) {
            throw RuntimeException(response.debugInfo.error)
        }
        // This is recorded only after a response without error and becomes the next check's window
        // start.
        session.getUsageByType().record(type, System.currentTimeMillis())
    }
}
