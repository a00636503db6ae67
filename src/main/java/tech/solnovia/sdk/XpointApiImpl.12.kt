package tech.solnovia.sdk

import io.ktor.client.call.receive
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
import r3.j_2
import tech.solnovia.AtomicReference
import tech.solnovia.dto.ApiResponse
import tech.solnovia.dto.MetricRequest
import w1.CompanionBase
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class XpointApiImpl(
    private val apiHost: String?,
    private val currentTimeMillis: () -> Long,
    private val requestFormatter: Json,
    private val pingUpdated: AtomicReference<Long>,
) : XpointApi {

    companion object : CompanionBase()

    override suspend fun metrics(session: Session, request: MetricRequest): ApiResponse {
        val requestOptions = session.toOptions()
        val environmentType = session.environmentType
        val startTime = currentTimeMillis()
        val path = "/sdk-metrics"
        var lastException: Exception? = null

        /**
         * Attempts are numbered from 0. With maxAttempts 3 there are at most two 2-second pauses
         * between tries.
         */
        repeat(requestOptions.maxAttempts) { attempt ->
            val host = apiHost.takeIf { !it.isNullOrBlank() } ?: environmentType.host
            val urlHostWithPoint = "$host$path"
            try {
                logger.d { "[$urlHostWithPoint][>>] ${Json.encodeToJsonElement(request)}" }
                val body = requestFormatter.encodeToJsonElement(request)
                val xpointApiResponse = getClient(urlHostWithPoint, requestOptions.timeout)
                    .post<HttpResponse> {
                        url(urlHostWithPoint)
                        contentType(ContentType.Application.Json)
                        userAgent(requestOptions.userAgent)
                        j_2.a(this, requestOptions.apiKeyHeader)
                        this.body = body
                    }
                val response = xpointApiResponse.receive<ApiResponse>()
                xpointApiResponse.headers
                if (path == "/pingapi") {
                    if (pingUpdated.value + 1.minutes.inWholeMilliseconds < currentTimeMillis()) {
                        removeClient(urlHostWithPoint)
                    }
                }
                // measured from before the first attempt
                val elapsedTime = currentTimeMillis() - startTime
                logger.d {
                    "[$urlHostWithPoint][<<][${elapsedTime}ms] ${Json.encodeToJsonElement(response)}"
                }
                return response
            } catch (e: e_2) {
                // passed on to the caller without a retry
                throw e
            } catch (e: Exception) {
                // This is surfaced as ServerTrustException right away, with no retry.
                if (isNSURLCancellationException(e)) {
                    throw ServerTrustException()
                }
                // The client for this URL is dropped after any failure, so the next attempt builds
                // a fresh one.
                removeClient(urlHostWithPoint)

                if (e !is CancellationException) {
                    // A NullPointerException is still retried, only without a warning log.
                    if (e !is NullPointerException) {
                        logger.w(e) { "[$urlHostWithPoint][!!][${e.message}] ${Json.encodeToString(request)}" }
                    }

                    // There is no pause after the final attempt, so the last error is thrown
                    // without waiting.
                    if (attempt != requestOptions.maxAttempts - 1) {
                        try {
                            delay(2.seconds)
                        } catch (delayError: Exception) {
                            logger.w(delayError) { "[$urlHostWithPoint][!!][${delayError.message}]" }
                        }
                    }
                }
                lastException = e
            }
        }

        /**
         * If maxAttempts is 0 or less, no attempt runs, lastException stays null and
         * requireNotNull throws instead.
         */
        throw requireNotNull(lastException)
    }
}
