package tech.solnovia.sdk

import io.ktor.client.call.receive
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import logging.CompanionBase
import logging.LogLevel
import m3.e_2
import r3.a
import tech.solnovia.AtomicReference
import tech.solnovia.dto.ForceCheckStatusRequest
import tech.solnovia.dto.ForceCheckStatusResponse

class XpointApiImpl(
    private val apiHost: String?,
    private val currentTimeMillis: () -> Long,
    private val requestFormatter: Json,
    private val pingUpdated: AtomicReference<Long>
) : XpointApi {

    // Posts the request with retries; a JWT sent back in the reply headers replaces the one in the response.
    override suspend fun forceResult(
        session: Session,
        request: ForceCheckStatusRequest
    ): ForceCheckStatusResponse {
        val options = toOptions(session)
        val currentIntentId = session.environmentType
        val path = "/force-result"
        var lastError: Exception? = null
        var attemptNumber = 0
        // Taken once before the loop, so the logged time includes earlier failed attempts and
        // their pauses.
        val tookStartTime = currentTimeMillis.invoke()
        while (attemptNumber < options.maxAttempts) {
            // A non-blank apiHost always overrides the environment host, so every attempt targets
            // the same host.
            val configHostForAttemptNumber =
                if (!apiHost.isNullOrBlank()) apiHost
                else currentIntentId.host
            val urlHostWithPoint = configHostForAttemptNumber + path
            try {
                // The level check comes first so the request is only encoded for the log when
                // Debug is enabled.
                if (logger.config.minLevel <= LogLevel.Debug) {
                    logger.log(
                        LogLevel.Debug,
                        logger.tag,
                        "[$urlHostWithPoint][>>] ${Json.encodeToJsonElement(request)}",
                        null
                    )
                }
                // The body sent uses requestFormatter, while the logs use the default Json, so
                // logged text may differ from the wire body.
                val requestBody = requestFormatter.encodeToJsonElement(request)
                val httpResponse = getClient(urlHostWithPoint, options.timeout)
                    .post<HttpResponse>(urlHostWithPoint) {
                        contentType(ContentType.Application.Json)
                        userAgent(options.userAgent)
                        a(options.apiKeyHeader)
                        body = requestBody
                    }
                val response = httpResponse.receive<ForceCheckStatusResponse>()
                val headers = httpResponse.headers
                if (path == "/pingapi") {
                    if (pingUpdated.value + 1.minutes.inWholeMilliseconds < currentTimeMillis.invoke()) {
                        removeClient(urlHostWithPoint)
                    }
                }
                val took = currentTimeMillis.invoke() - tookStartTime
                if (logger.config.minLevel <= LogLevel.Debug) {
                    logger.log(
                        LogLevel.Debug,
                        logger.tag,
                        "[$urlHostWithPoint][<<][${took}ms] ${Json.encodeToJsonElement(response)}",
                        null
                    )
                }
                val jwt = headers["xpoint-jwt"]
                return if (jwt != null) response.copy(jwt = jwt) else response
            } catch (e: e_2) {
                throw e
            } catch (e: Exception) {
                lastError = e
                // This failure is not retried. It ends the call at once as a ServerTrustException.
                if (isNSURLCancellationException(e)) {
                    throw ServerTrustException()
                } else {
                    removeClient(
                        urlHostWithPoint
                    )
                    // A cancelled attempt is neither logged nor followed by a pause.
                    if (e !is CancellationException) {
                        // A NullPointerException skips the warning but still gets the pause and
                        // retry.
                        if (e !is NullPointerException) {
                            if (logger.config.minLevel <= LogLevel.Warn) {
                                logger.log(
                                    LogLevel.Warn,
                                    logger.tag,
                                    "[${urlHostWithPoint}][!!][${e.message}] ${Json.encodeToString(request)}",
                                    e
                                )
                            }
                        }
                        // There is no pause after the final attempt. With maxAttempts = 3 there
                        // are at most three posts with two 2-second pauses between them.
                        if (attemptNumber != options.maxAttempts - 1) {
                            try {
                                // A failed pause is only logged, and the loop still goes on to the
                                // next attempt.
                                delay(2.seconds)
                            } catch (delayError: Exception) {
                                if (logger.config.minLevel <= LogLevel.Warn) {
                                    logger.log(
                                        LogLevel.Warn,
                                        logger.tag,
                                        "[${urlHostWithPoint}][!!][${delayError.message}]",
                                        delayError
                                    )
                                }
                            }
                        }
                    }
                }
            }
            attemptNumber++
        }

        // If maxAttempts is zero or less, the loop never runs, lastError stays null, and
        // requireNotNull throws IllegalArgumentException instead of a request error.
        throw requireNotNull(lastError)
    }

    companion object : CompanionBase()
}
