package tech.solnovia.sdk

import errors.SdkException
import io.ktor.client.call.receive
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent
import logging.CompanionBase
import request.apiKeyHeader
import tech.solnovia.AtomicReference
import tech.solnovia.dto.ApiResponse
import tech.solnovia.dto.AppItem
import tech.solnovia.dto.BatchedItems
import kotlinx.coroutines.delay
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

internal class XpointApiImpl private constructor(
    private val apiHost: String?,
    private val currentTimeMillis: () -> Long,
) : XpointApi {

    private val requestFormatter: Json = Json
    private val pingUpdated = AtomicReference(0L)

    companion object : CompanionBase()

    override suspend fun app(
        session: Session,
        items: BatchedItems<AppItem>,
    ): ApiResponse {
        return sendRequest(
            session,
            items,
            "/app",
        )
    }

    // Posts the item as JSON, retrying up to the configured number of attempts.
    private suspend inline fun <reified T> sendRequest(
        session: Session,
        obj: T,
        urlString: String,
    ): ApiResponse {
        var resultException: Exception? = null
        val options = toOptions(session, timeout = 15_000L)
        val environmentType = session.environmentType
        val appStart = currentTimeMillis()
        val maxAttempts = options.maxAttempts
        for (attempt in 0 until maxAttempts) {
            // A null or blank apiHost falls back to the environment's host.
            val host = if (apiHost.isNullOrBlank()) environmentType.host else apiHost
            val urlHostWithPoint = host + urlString
            try {
                logger.d { "[$urlHostWithPoint][>>] ${Json.encodeToJsonElement(obj)}" }

                val body = requestFormatter.encodeToJsonElement(obj)
                val client = getClient(urlHostWithPoint, options.timeout)
                val response = client.post<HttpResponse>(urlHostWithPoint) {
                    contentType(ContentType.Application.Json)
                    userAgent(options.userAgent)
                    apiKeyHeader(options.apiKeyHeader)
                    this.body = body
                }
                val httpResult = response.receive<ApiResponse>()
                response.headers

                // A ping client not refreshed within a minute is dropped.
                if (urlString == "/pingapi") {
                    if (pingUpdated.value + 1.minutes.inWholeMilliseconds < currentTimeMillis()) {
                        removeClient(urlHostWithPoint)
                    }
                }

                // Measured from before the first attempt, so it includes earlier failures and
                // waits.
                val duration = currentTimeMillis() - appStart
                logger.d {
                    "[$urlHostWithPoint][<<][${duration}ms] ${Json.encodeToJsonElement(httpResult)}"
                }

                return httpResult
            } catch (e: SdkException) {
                // SDK errors end the call at once, with no further attempts.
                throw e
            } catch (e: Exception) {
                // An NSURL cancellation becomes ServerTrustException and is thrown before the
                // client is removed, so it is never retried.
                if (isNSURLCancellationException(e)) {
                    throw ServerTrustException()
                }
                removeClient(urlHostWithPoint)
                // Cancellations are retried at once, without logging or waiting.
                if (e !is CancellationException) {
                    // Null pointer failures are still retried and delayed, just not logged.
                    if (e !is NullPointerException) {
                        logger.w(e) {
                            "[$urlHostWithPoint][!!][${e.message}] ${Json.encodeToString(obj)}"
                        }
                    }
                    // No wait follows the final attempt; with three attempts the calls wait 2
                    // seconds after the first and second only.
                    if (attempt != options.maxAttempts - 1) {
                        try {
                            delay(2.seconds)
                        } catch (delayError: Exception) {
                            logger.w(delayError) { "[$urlHostWithPoint][!!][${delayError.message}]" }
                        }
                    }
                }
                resultException = e
            }
        }

        // If maxAttempts is zero or less the loop never runs, so requireNotNull throws
        // IllegalArgumentException; otherwise the last attempt's exception is rethrown.
        throw requireNotNull(resultException)
    }
}
