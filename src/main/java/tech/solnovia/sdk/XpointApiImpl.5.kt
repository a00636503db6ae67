package tech.solnovia.sdk

import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.url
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
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement
import logging.CompanionBase
import tech.solnovia.AtomicReference
import tech.solnovia.dto.ApiResponse
import tech.solnovia.dto.DeviceItem
import tech.solnovia.dto.Items

internal class XpointApiImpl(
    // when null or blank, requests go to the host of the session's environment type
    private val apiHost: String? = null,
    private val currentTimeMillis: () -> Long,
) : XpointApi {

    companion object : CompanionBase()

    private val requestFormatter = Json { }
    private val pingUpdated = AtomicReference(0L)

    override suspend fun deviceinfo(session: Session, item: Items<DeviceItem>): ApiResponse =
        executeRequest("/deviceinfo", session, item)

    private suspend inline fun <reified Request : Any, reified Response : Any> executeRequest(
        @Suppress("SameParameterValue") path: String,
        session: Session,
        item: Items<Request>,
    ): Response {
        var lastError: Exception? = null
        val options = session.toOptions(timeout = 15000L)
        val initialEnvType = session.environmentType
        // measured once for all attempts
        val startTimestamp = currentTimeMillis()
        val maxAttempts = options.maxAttempts

        for (attempt in 0 until maxAttempts) {
            // Uses the environment type captured before the loop, so every retry goes to the same
            // host.
            val urlHostWithPoint = if (apiHost.isNullOrBlank()) {
                "${initialEnvType.host}$path"
            } else {
                "${apiHost}$path"
            }
            try {
                logger.d { "[$urlHostWithPoint][>>] ${Json.encodeToJsonElement(item)}" }

                val body: JsonElement = requestFormatter.encodeToJsonElement(item)

                val client = getClient(urlHostWithPoint, options.timeout)
                val httpResponse = client.post<HttpResponse> {
                    url(urlHostWithPoint)
                    contentType(ContentType.Application.Json)
                    userAgent(options.userAgent)
                    headers(options.apiKeyHeader)
                    this.body = body
                }

                val response: Response = httpResponse.receive()
                httpResponse.headers

                if (path == "/pingapi") {
                    if (pingUpdated.value + 1.minutes.inWholeMilliseconds < currentTimeMillis()) {
                        removeClient(urlHostWithPoint)
                    }
                }

                // Counts from before the first attempt, so it includes earlier failures and their
                // 2 s delays.
                val elapsed = currentTimeMillis() - startTimestamp
                logger.d { "[$urlHostWithPoint][<<][${elapsed}ms] ${Json.encodeToJsonElement(response)}" }

                return response
            } catch (e: ResponseException) {
                // HTTP error responses are rethrown at once, with no retry and no client removal.
                throw e
            } catch (e: Exception) {
                // checked before requests cancelled on the client side are filtered out
                if (isNSURLCancellationException(e)) {
                    // Mapped before the retry path, so this failure is never retried and the
                    // client is kept.
                    throw ServerTrustException()
                }
                // Drops the cached client so the next attempt gets a fresh one from getClient.
                removeClient(urlHostWithPoint)
                if (e !is CancellationException) {
                    // NullPointerException failures are still retried, just not logged.
                    if (e !is NullPointerException) {
                        logger.w(e) { "[$urlHostWithPoint][!!][${e.message}] ${Json.encodeToString(item)}" }
                    }
                    // No delay after the last attempt. Cancellations skip both logging and delay.
                    if (attempt != options.maxAttempts - 1) {
                        try {
                            delay(2.seconds)
                        } catch (delayError: Exception) {
                            logger.w(delayError) { "[$urlHostWithPoint][!!][${delayError.message}]" }
                        }
                    }
                }
                lastError = e
            }
        }

        // Holds only when maxAttempts is at least 1. Otherwise the loop never runs, lastError
        // stays null and requireNotNull throws IllegalArgumentException.
        throw requireNotNull(lastError)
    }
}
