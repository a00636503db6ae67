/*
 * Fetches and sends every data source for one session concurrently, all sharing a single request
 * context that is read once up front. Each item runs in its own async on the uploader's send
 * context, and all of them start before any is awaited.
 */
package app.session

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import tech.solnovia.sdk.VerificationSession

class ParallelSendLambda(
    private val session: VerificationSession,
    private val items: List<DataSource>,
    private val sender: DataUploader,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val info = session.getRequestContext()
        val futures = items.map { item ->
            scope.async(sender.sendContext) {
                item.getAndSend(session, info)
            }
        }
        // Every result is awaited; a failure is logged and the rest still complete.
        for (future in futures) {
            try {
                future.await()
            } catch (error: Throwable) {
                // Cancellation is swallowed without a log line and does not stop the loop.
                if (error !is CancellationException) {
                    val logger = DataUploader.Companion.getLogger()
                    logger.e("Get or send failed: " + error.message, error)
                }
            }
        }
    }
}
