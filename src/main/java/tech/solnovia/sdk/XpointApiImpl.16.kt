package tech.solnovia.sdk

import io.ktor.client.call.receive
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.url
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
import tech.solnovia.dto.BatchedItems
import tech.solnovia.dto.WiFiItem
import w1.c_2
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Posts a Wi-Fi batch, retrying up to options.maxAttempts times and returning the first decoded
 * response.
 */
internal class XpointApiImpl @JvmOverloads constructor(
    private val apiHost: String? = null,
    private val currentTimeMillis: () -> Long = { System.currentTimeMillis() },
) : XpointApi {

    private val requestFormatter: Json = Json

    private val pingUpdated: AtomicReference<Long> = AtomicReference(0L)

    override suspend fun wifi(
        session: Session,
        items: BatchedItems<WiFiItem>,
    ): ApiResponse {
        val path = "/wifi"
        var lastException: Exception? = null
        val options = session.toOptions(defaultTimeout = 15000L)
        val env = session.environmentType

        // Measured once; the logged time covers all attempts made so far
        val requestTime = currentTimeMillis()

        repeat(options.maxAttempts) { attempt ->
            val host = env.host
            // A non-blank apiHost replaces the environment host on every attempt.
            val uri = if (apiHost.isNullOrBlank()) host else apiHost
            val url = uri + path

            try {
                logger.d { "[$url][>>] ${Json.encodeToJsonElement(items)}" }

                val requestBody = requestFormatter.encodeToJsonElement(items)

                val client = getClient(
                    urlHostWithPoint = url,
                    timeout = options.timeout,
                )

                val httpResponse = client.post<HttpResponse> {
                    url(url)
                    contentType(ContentType.Application.Json)
                    userAgent(options.userAgent)
                    headers(options.apiKeyHeader)
                    body = requestBody
                }
                val response = httpResponse.receive<ApiResponse>()
                httpResponse.headers

                if (path == "/pingapi") {
                    val now = currentTimeMillis()
                    val oneMinuteDuration: Duration = 1.minutes
                    val oneMinuteMillis: Long = oneMinuteDuration.inWholeMilliseconds
                    if (pingUpdated.value + oneMinuteMillis < now) {
                        removeClient(url)
                    }
                }

                val requestDelta = currentTimeMillis() - requestTime

                logger.d { "[$url][<<][${requestDelta}ms] ${Json.encodeToJsonElement(response)}" }

                return response
            } catch (e: e_2) {
                // This type is rethrown at once, so it skips client removal, logging and any
                // further attempts.
                throw e
            } catch (e: Exception) {
                // A cancellation matched by isNSURLCancellationException ends the retries as a
                // ServerTrustException.
                if (isNSURLCancellationException(e)) {
                    throw ServerTrustException()
                }

                // The client for this url is removed after every other failure, before any retry.
                removeClient(url)

                // A CancellationException is neither logged nor followed by a wait, but it is
                // still recorded and the loop goes on.
                if (e !is CancellationException) {
                    if (e !is NullPointerException) {
                        logger.w(e) {
                            "[$url][!!][${e.message}] ${
                                Json.encodeToString(
                                    items
                                )
                            }"
                        }
                    }

                    // With maxAttempts of 3, the 2 s wait comes only after attempts 0 and 1.
                    if (attempt != (options.maxAttempts - 1)) {
                        try {
                            val retryDelay = 2.seconds
                            delay(retryDelay)
                        } catch (delayException: Exception) {
                            logger.w(delayException) { "[$url][!!][${delayException.message}]" }
                        }
                    }
                }

                lastException = e
            }
        }

        // Only the last failure is thrown. With maxAttempts of zero it is null, so requireNotNull
        // throws IllegalArgumentException.
        throw requireNotNull(lastException)
    }

    companion object : c_2()
}
