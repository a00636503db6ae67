package tech.solnovia.sdk

import io.ktor.client.call.receive
import io.ktor.client.request.headers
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
import m3.e_2
import tech.solnovia.AtomicReference
import tech.solnovia.dto.GameTypesRequest
import tech.solnovia.dto.GameTypesResponse
import w1.c_2

internal class XpointApiImpl(
    private val apiHost: String?,
    private val currentTimeMillis: () -> Long,
    private val requestFormatter: Json,
    private val pingUpdated: AtomicReference<Long>,
) : XpointApi {

    override suspend fun gameTypes(
        clientKey: String,
        request: GameTypesRequest,
        environmentType: EnvironmentType,
    ): GameTypesResponse {
        val options = defaultOptions(clientKey)
        // Taken once before the loop, so the logged time covers earlier failed attempts and their
        // pauses too.
        val requestTimeStamp = currentTimeMillis()
        val path = "/game-types"
        var lastException: Exception? = null
        for (attempt in 0 until options.maxAttempts) {
            // A null or blank apiHost falls back to the environment's host.
            val requestHost = if (apiHost.isNullOrBlank()) environmentType.host else apiHost
            val url = "${requestHost}${path}"
            try {
                logger.d { "[${url}][>>] ${Json.encodeToJsonElement(request)}" }
                val encoded = requestFormatter.encodeToJsonElement(request)
                val client = getClient(url, options.timeout)
                val call = client.post<HttpResponse>(url) {
                    contentType(ContentType.Application.Json)
                    userAgent(options.userAgent)
                    headers(options.apiKeyHeader)
                    body = encoded
                }
                val response = call.receive<GameTypesResponse>()
                if (path == "/pingapi") {
                    if (pingUpdated.value + 1.minutes.inWholeMilliseconds < currentTimeMillis()) {
                        removeClient(url)
                    }
                }
                val requestMs = currentTimeMillis() - requestTimeStamp
                logger.d { "[${url}][<<][${requestMs}ms] ${Json.encodeToJsonElement(response)}" }
                return response
            } catch (e: e_2) {
                // not retried
                throw e
            } catch (e: Exception) {
                // This failure is turned into ServerTrustException and is not retried.
                if (isNSURLCancellationException(e)) {
                    throw ServerTrustException()
                }
                // The client for this url is dropped after any failure, so the next attempt does
                // not reuse it.
                removeClient(url)
                if (e !is CancellationException) {
                    if (e !is NullPointerException) {
                        logger.w(e) { "[${url}][!!][${e.message}] ${Json.encodeToString(request)}" }
                    }
                    // There is a 2-second pause between attempts but none after the last. A failed
                    // pause is only logged.
                    if (attempt != options.maxAttempts - 1) {
                        try {
                            delay(2.seconds)
                        } catch (delayError: Exception) {
                            logger.w(delayError) { "[${url}][!!][${delayError.message}]" }
                        }
                    }
                }
                lastException = e
            }
        }
        // The loop only ends without returning after a caught failure, so lastException is set
        // whenever maxAttempts is at least 1. With zero attempts, requireNotNull throws
        // IllegalArgumentException.
        throw requireNotNull(lastException)
    }

    companion object : c_2()
}
