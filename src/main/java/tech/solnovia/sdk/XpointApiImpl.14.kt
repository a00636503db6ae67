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
import kotlinx.serialization.json.encodeToJsonElement
import logging.LoggerHolder
import tech.solnovia.AtomicReference
import tech.solnovia.dto.PingRequest
import tech.solnovia.dto.PingResponse

class XpointApiImpl(
    apiHost: String? = null,
    cacheRoot: ApiCacheRoot? = null,
    cacheDirectory: FileApiCache.CacheDirectory? = null,
) : XpointApi {
    companion object : LoggerHolder()

    /**
     * A blank or invalid host is dropped, so each attempt falls back to environmentType.host.
     */
    private val apiHost: String? = if (!apiHost.isNullOrBlank() && apiHost.isValidUrl())
        apiHost else null

    private val currentTimeMillis: () -> Long = { System.currentTimeMillis() }

    private val requestFormatter: Json = Json

    private val pingUpdated: AtomicReference<Long> = AtomicReference(0L)

    override suspend fun pingapi(
        request: PingRequest,
        clientKey: String,
        maxAttempts: Int?,
        environmentType: EnvironmentType
    ): PingResponse = defaultOptions(clientKey, maxAttempts ?: 3).copy(timeout = 15_000L).run {
        val st = currentTimeMillis()
        var lastException: Exception? = null
        for (attempt in 0..<this.maxAttempts) {
            val host = if (apiHost.isNullOrBlank()) environmentType.host else apiHost
            val urlString = "$host/pingapi"
            try {
                logger.d { "[$urlString][>>] ${Json.encodeToJsonElement(request)}" }
                val jsonElement = requestFormatter.encodeToJsonElement(request)
                val response = getClient(urlHostWithPoint = urlString, timeout = timeout)
                    .post<HttpResponse> {
                        url(urlString)
                        contentType(ContentType.Application.Json)
                        userAgent(userAgent)
                        headers(apiKeyHeader)
                        body = jsonElement
                    }
                    .receive<PingResponse>().also {
                        // Drop the cached client once the last ping update is more than a minute old
                        if (urlString.endsWith("/pingapi") &&
                            pingUpdated.value + 1.minutes.inWholeMilliseconds < currentTimeMillis()
                        ) {
                            removeClient(urlHostWithPoint = urlString)
                        }
                    }
                // Measured from before the first attempt, so this includes earlier failed attempts
                // and pauses.
                val dt = currentTimeMillis() - st
                logger.d { "[$urlString][<<][${dt}ms] ${Json.encodeToJsonElement(response)}" }
                return@run response
            } catch (e: ResponseException) {
                // An HTTP error response is rethrown at once, with no retry and the cached client
                // kept.
                throw e
            } catch (e: Exception) {
                if (isNSURLCancellationException(e)) {
                    // This is not retried and the client is not removed.
                    throw ServerTrustException()
                }
                // Any other failure discards the client, so the next attempt builds a fresh one.
                removeClient(urlHostWithPoint = urlString)
                if (e !is CancellationException) {
                    if (e !is NullPointerException) {
                        logger.w(e) { "[$urlString][!!][${e.message}] ${Json.encodeToString(request)}" }
                    }
                    // There is no pause after the last attempt. With the default of 3 attempts,
                    // the pauses add at most 2 × 2 s = 4 s.
                    if (attempt != this.maxAttempts - 1) {
                        try {
                            delay(2.seconds)
                        } catch (delayException: Exception) {
                            logger.w(delayException) { "[$urlString][!!][${delayException.message}]" }
                        }
                    }
                }
                lastException = e
            }
        }
        // lastException is set on every failed attempt, so it is non-null once the loop has run. A
        // maxAttempts of zero or less skips the loop, and requireNotNull then throws
        // IllegalArgumentException.
        throw requireNotNull(lastException)
    }
}
