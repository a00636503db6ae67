package app.session

import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.coroutineScope
import tech.solnovia.sdk.VerificationSession

/**
 * Sends the items of one [dataType] that were stored since the session's last send,
 * unless the last send is more recent than the session's poll interval (at most one minute).
 *
 * @param context     provides the clock used for the send time
 * @param dataType    category of the items to send
 * @param index       position of this job among the data jobs
 * @param repo        repository holding the stored items of this [dataType]
 * @param apiMethod   server call that delivers the items
 * @param actualizer  called with the items to bring them up to date
 */
class DataSyncJob(val context: AppInfoSender, val dataType: DataType, val index: Int, val repo: DataRepository, val apiMethod: ApiMethod<RequestBody<*, *>, Boolean>, val actualizer: Function1<Set<ErrorItem>, Unit>) :
    SessionCheck {
    override suspend fun runCheck(session: VerificationSession, key: UserKey): Unit {
        val nowTs = context.clock.currentTime()
        val timestamp = session.getUsage(dataType)
        // Absolute poll interval capped at one minute, e.g. 30 s gives 30 s and 5 min gives 1 min.
        val barrier = if (session.getPollInterval().absoluteValue < 1.minutes) session.getPollInterval().absoluteValue else 1.minutes
        // The time difference is counted as seconds; a send newer than the barrier skips this run.
        if ((nowTs - timestamp).seconds < barrier) return
        val storage = repo as DataRepositoryImpl
        // Null means there is nothing to send, so no request is made.
        val pending = storage.itemsSinceOrNull(timestamp) ?: return
        // Collects errors from all stored entries, not only the pending ones, without duplicates.
        val erroredTypes = storage.entries.reference.get().flatMap { it.errors ?: emptyList() }.toSet()
        val chunkId = generateUuid()
        // coroutineScope waits for every batch before the timing ends.
        session.timeProvider.measure(syncMetricKey(dataType)) {
            coroutineScope {
                BatchUploader(pending, this@DataSyncJob, session, nowTs, context, key, chunkId, erroredTypes).upload(this)
            }
        }
    }
}
