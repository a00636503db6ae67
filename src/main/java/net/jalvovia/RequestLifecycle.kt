/*
 * Ktor client plugin that ties each request's job to both its execution context and the client's
 * own job.
 */
package net.jalvovia

import com.calbeza.gen6.ui.SwitchFunction
import io.ktor.client.plugins.api.ClientPlugin
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.logging.KtorSimpleLogger
import io.ktor.util.logging.Logger
import kotlinx.coroutines.Job

object RequestLifecycle {

    @JvmField
    val logger: Logger = KtorSimpleLogger("io.ktor.client.plugins.HttpRequestLifecycle")

    @JvmField
    val plugin: ClientPlugin<Unit> =
        createClientPlugin("RequestLifecycle", SwitchFunction(6))

    // Runs the request under a child job of its execution context that is also tied to the client's job.
    internal suspend fun intercept(
        pluginBuilder: ClientPluginBuilder<Unit>,
        request: HttpRequestBuilder,
        block: suspend () -> Unit,
    ) {
        val originalJob = request.executionContext
        val callJob     = Job(originalJob)
        // The non-null assertion requires the client context to contain a Job; when that job
        // completes, the call is cancelled.
        val handle      = pluginBuilder.client.coroutineContext[Job]!!.invokeOnCompletion {
            callJob.cancel()
        }
        callJob.invokeOnCompletion {
            // Removes the handler from the long-lived client job once the call ends.
            handle.dispose()
        }
        try {
            request.executionContext = callJob
            block()
        } catch (cause: Throwable) {
            // Completes exceptionally first, so the complete() call in finally does nothing.
            callJob.completeExceptionally(cause)
            throw cause
        } finally {
            callJob.complete()
        }
    }
}
