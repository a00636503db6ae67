package tech.solnovia.sdk

import b8.RequestFormatter
import i3.receive
import kotlinx.coroutines.delay
import m3.SdkException
import p7.Duration.Companion.minutes
import p7.Duration.Companion.seconds
import r3.apiKeyHeader
import r3.post
import s3.HttpResponse
import tech.solnovia.AtomicReference
import tech.solnovia.dto.SignLogsRequest
import tech.solnovia.dto.SignLogsResponse
import u3.ContentType
import u3.contentType
import u3.takeFrom
import u3.userAgent
import w1.CompanionBase
import java.util.concurrent.CancellationException

internal class XpointApiImpl (
    private val apiHost: String?,
    private val currentTimeMillis: () -> Long,
    private val requestFormatter: RequestFormatter,
    private val pingUpdated: AtomicReference<Long>,
): XpointApi {

    override suspend fun signLogs(
        signLogsRequest: SignLogsRequest,
        environmentType: EnvironmentType
    ): SignLogsResponse {
        val options = defaultOptions("def")
        val start = currentTimeMillis()
        val searchString = "/sign-logs"
        var lastError: Exception? = null
        repeat(options.maxAttempts) { index ->
            val searchStringByUrl = if (apiHost.isNullOrBlank()) {
                environmentType.host + searchString
            } else {
                apiHost + searchString
            }
            try {
                logger.d {
                    val body = RequestFormatter.encodeToJsonElement(signLogsRequest)
                    "[$searchStringByUrl][>>] $body"
                }
                val body = requestFormatter.encodeToJsonElement(signLogsRequest)
                val httpResponse = getClient(searchStringByUrl, options.timeout).post<HttpResponse> {
                    url.takeFrom(searchStringByUrl)
                    contentType(ContentType.Application.Json)
                    userAgent(options.userAgent)
                    apiKeyHeader(options.apiKeyHeader)
                    this.body = body
                }
                httpResponse.receive<SignLogsResponse>().also { result ->
                    httpResponse.a()
                    if (searchString == "/pingapi") {
                        // drop a client whose last ping is older than a minute
                        if (pingUpdated.value + 1.minutes.inWholeMilliseconds < currentTimeMillis()) {
                            removeClient(searchStringByUrl)
                        }
                    }
                    logger.d {
                        // Timed from before the first attempt, so earlier failures and pauses are
                        // included.
                        val costMs = currentTimeMillis() - start
                        val bodyString = RequestFormatter.encodeToJsonElement(result)
                        "[$searchStringByUrl][<<][${costMs}ms] $bodyString"
                    }
                    // Returning inside also leaves signLogs and ends the retry loop.
                    return result
                }
            } catch (e: SdkException) {
                // SdkException is rethrown at once, so it ends all attempts without a retry or
                // removing the client.
                throw e
            } catch (e: Exception) {
                lastError = e
                // This kind of cancellation aborts every remaining attempt with
                // ServerTrustException instead of retrying.
                if (isNSURLCancellationException(e)) throw ServerTrustException()
                // Any other failure removes the client for this URL before the next attempt.
                removeClient(searchStringByUrl)
                // A CancellationException is not logged and gets no pause, so the next attempt
                // starts at once.
                if (e !is CancellationException) {
                    if (e !is NullPointerException) {
                        logger.w(e) {
                            val body = RequestFormatter.encodeToString(signLogsRequest)
                            "[$searchStringByUrl][!!][${e.message}] $body"
                        }
                    }
                    // No pause after the last attempt; with maxAttempts 3, 2 s pauses follow
                    // attempts 0 and 1 only.
                    if (index != options.maxAttempts - 1) {
                        try {
                            delay(2.seconds)
                        } catch (delayError: Exception) {
                            logger.w(delayError) { "[$searchStringByUrl][!!][${delayError.message}]" }
                        }
                    }
                }
            }
        }
        // Holds the last attempt's failure; it is null only when maxAttempts is zero or less, and
        // requireNotNull then throws.
        throw requireNotNull(lastError)
    }

    companion object : CompanionBase()
}
