package tech.solnovia.sdk

import io.ktor.client.call.receive
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent
import kotlinx.coroutines.delay
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import m3.e_2
import r3.a
import tech.solnovia.AtomicReference
import tech.solnovia.dto.ApiResponse
import tech.solnovia.dto.BatchedItems
import tech.solnovia.dto.PcAppItem
import w1.c_2
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class XpointApiImpl(
    private val apiHost: String?,
    private val currentTimeMillis: () -> Long,
    private val requestFormatter: Json,
) : XpointApi {
    private val pingUpdated = AtomicReference(0L)

    companion object : c_2()

    override suspend fun pcapp(session: Session, items: BatchedItems<PcAppItem>): ApiResponse {
        val options = session.toOptions(timeout = 15000L)
        val environmentType = session.environmentType
        val startedAt = currentTimeMillis()
        val path = "/pcapp"
        var lastException: Exception? = null
        for (attempt in 0 until options.maxAttempts) {
            val host = if (apiHost.isNullOrBlank()) environmentType.host else apiHost
            val url = host + path
            try {
                // Logged with the default Json, which may differ from requestFormatter's output.
                logger.d { "[$url][>>] ${Json.encodeToJsonElement(items)}" }
                val body = requestFormatter.encodeToJsonElement(items)
                val httpResponse = getClient(url, options.timeout).post<HttpResponse>(url) {
                    contentType(ContentType.Application.Json)
                    userAgent(options.userAgent)
                    a(options.apiKeyHeader)
                    this.body = body
                }
                val response = httpResponse.receive<ApiResponse>()
                httpResponse.headers
                // Drop the cached client when the last ping update is more than a minute old
                if (path == "/pingapi") {
                    if (pingUpdated.value + 1.minutes.inWholeMilliseconds < currentTimeMillis()) {
                        removeClient(url)
                    }
                }
                // Counted from before the first attempt, so retries and pauses are included: a
                // third attempt follows two 2-second pauses, so it reports at least 4000 ms.
                val elapsed = currentTimeMillis() - startedAt
                logger.d { "[$url][<<][${elapsed}ms] ${Json.encodeToJsonElement(response)}" }
                return response
            } catch (e: e_2) {
                // Passed on at once, without further attempts
                throw e
            } catch (e: Exception) {
                // Ends all attempts at once with ServerTrustException.
                if (isNSURLCancellationException(e)) {
                    throw ServerTrustException()
                }
                // Any failure discards the cached client for this url, so the next attempt gets a
                // fresh one.
                removeClient(url)
                // Cancellation is neither logged nor followed by a pause.
                if (e !is CancellationException) {
                    if (e !is NullPointerException) {
                        logger.w(e) { "[$url][!!][${e.message}] ${Json.encodeToString(items)}" }
                    }
                    // Pause before the next attempt, unless this was the last one
                    if (attempt != options.maxAttempts - 1) {
                        try {
                            delay(2.seconds)
                        } catch (delayError: Exception) {
                            logger.w(delayError) { "[$url][!!][${delayError.message}]" }
                        }
                    }
                }
                lastException = e
            }
        }
        // If maxAttempts is zero or less, no attempt runs, lastException stays null and
        // requireNotNull throws IllegalArgumentException; otherwise the last attempt's failure is
        // rethrown.
        throw requireNotNull(lastException)
    }
}
