package tech.solnovia.sdk

import io.ktor.client.call.receive
import io.ktor.client.request.headers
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
import tech.solnovia.AtomicReference
import tech.solnovia.dto.ApiResponse
import tech.solnovia.dto.GpsItem
import tech.solnovia.dto.Items
import w1.c_2
import w1.k_2
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

internal class XpointApiImpl(
    private val apiHost: String?,
    private val currentTimeMillis: () -> Long,
    private val requestFormatter: Json,
    private val pingUpdated: AtomicReference<Long>,
) : XpointApi {

    companion object : c_2()

    override suspend fun gps(session: Session, item: Items<GpsItem>): ApiResponse =
        executeRequest<GpsItem, ApiResponse>(session, item, "/gps")

    private suspend inline fun <reified V: Any, reified T : Any> executeRequest(
        session: Session,
        item: Items<V>,
        path: String
    ): T {
        var lastError: Exception? = null

        val options = session.toOptions(timeout = 15000L)
        val environmentType = session.environmentType

        /**
         * This is taken once, so the logged millis cover every attempt and the 2-second waits
         * between them.
         */
        val start = currentTimeMillis()

        for (i in 0 until options.maxAttempts) {
            val host = if (apiHost.isNullOrBlank()) environmentType.host else apiHost
            val key = host + path

            try {
                if (logger.a.a() <= k_2.Debug) {
                    logger.d(k_2.Debug, logger.c(), "[$key][>>] ${Json.encodeToJsonElement(item)}", null)
                }

                val requestBody = requestFormatter.encodeToJsonElement(item)
                val client = getClient(key, options.timeout)

                val httpResponse = client.post<HttpResponse>(key) {
                    contentType(ContentType.Application.Json)
                    userAgent(options.userAgent)
                    headers(options.apiKeyHeader)
                    body = requestBody
                }
                val response = httpResponse.receive<T>()
                // the headers are read here, the value is not used
                httpResponse.headers

                // After a "/pingapi" call, the cached client for this key is dropped when
                // pingUpdated is over a minute old. For example, an update at 100000 ms and now at
                // 161000 ms gives 160000 < 161000, so it is removed.
                if (path == "/pingapi" &&
                    (pingUpdated.value + 1.minutes.inWholeMilliseconds < currentTimeMillis())
                ) {
                    removeClient(key)
                }

                val millis = currentTimeMillis() - start
                if (logger.a.a() <= k_2.Debug) {
                    logger.d(k_2.Debug, logger.c(), "[$key][<<][${millis}ms] ${Json.encodeToJsonElement(response)}", null)
                }

                return response
            } catch (e: e_2) {
                // This type is rethrown at once, with no retry and no client removal.
                throw e
            } catch (e: Exception) {
                lastError = e
                // This check runs before removeClient, so the cached client is kept and no further
                // attempt runs.
                if (e.isNSURLCancellationException())
                    throw ServerTrustException()
                removeClient(key)
                // A cancellation still drops the client, but skips logging and the wait, so the
                // next attempt starts immediately.
                if (e !is CancellationException) {
                    if (e !is NullPointerException) {
                        if (logger.a.a() <= k_2.Warn) {
                            logger.d(k_2.Warn, logger.c(), "[$key][!!][${e.message}] ${Json.encodeToString(item)}", e)
                        }
                    }
                    // With maxAttempts 3, waits follow attempts 0 and 1 only.
                    if (i != (options.maxAttempts - 1)) {
                        // a failed wait is only logged, the next attempt still runs
                        try {
                            delay(2.seconds)
                        } catch (delayError: Exception) {
                            if (logger.a.a() <= k_2.Warn) {
                                logger.d(k_2.Warn, logger.c(), "[$key][!!][${delayError.message}]", delayError)
                            }
                        }
                    }
                }
            }
        }

        /**
         * If maxAttempts is zero or less, lastError is null here and requireNotNull throws.
         */
        throw requireNotNull(lastError)
    }
}
