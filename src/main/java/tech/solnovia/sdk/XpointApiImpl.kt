package tech.solnovia.sdk

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.delay
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import m3.e_2
import m3.l0_2
import m3.o_2
import tech.solnovia.AtomicReference
import u3.m_2
import w1.c_2
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

internal class XpointApiImpl(
    private val apiHost: String?,
    private val currentTimeMillis: () -> Long,
    private val engineFactory: () -> HttpClientEngine,
) : XpointApi {

    private val requestFormatter = Json { ignoreUnknownKeys = true }

    private val defaultUserAgentRef: AtomicReference<String> = AtomicReference("")

    private val pingUpdated = AtomicReference(currentTimeMillis() - 1.minutes.inWholeMilliseconds)

    private fun configureClient(
        config: HttpClientConfig<*>,
        timeoutMills: Long,
    ) {
        config.install(o_2) {}

        config.install(n3.b_2) {}

        config.install(l0_2) {
            requestTimeoutMillis = timeoutMills
        }

        config.followRedirects = false
    }

    private fun getClient(
        urlHostWithPoint: String,
        timeoutMillis: Long,
    ): HttpClient {
        // One client per full URL. The timeout only applies when the client is first built; later
        // calls with another timeout reuse it.
        return clientMap.getOrPut(urlHostWithPoint) {
            if (urlHostWithPoint.startsWith("/pingapi")) {
                pingUpdated.value = currentTimeMillis()
            }
            HttpClient(engineFactory()) {
                configureClient(this, timeoutMillis)
            }
        }
    }

    private fun isNSURLCancellationException(exception: Exception): Boolean {
        return exception.message?.let {
            it.contains("Domain=NSURLErrorDomain") && it.contains("cancelled")
        } ?: false
    }

    private suspend inline fun <reified R : Any, reified T : Any> send(
        point: String,
        request: R,
        options: Options,
        environmentType: EnvironmentType,
    ): Pair<T, m_2> {
        val time = currentTimeMillis()
        var e: Exception? = null
        for (count in 0 until options.maxAttempts) {
            // A null or blank apiHost falls back to the environment's host.
            val url = "${apiHost?.takeIf { url -> url.isNotBlank() } ?: environmentType.host}$point"
            val result = try {
                logger.d { "[$url][${Json.encodeToString(request)}]" }
                trySend<R, T>(url, request, options)
            } catch (sdkException: e_2) {
                // This exception type is rethrown at once: no retry, and the cached client is
                // kept.
                throw sdkException
            } catch (exception: Exception) {
                e = exception

                // An NSURL cancellation message ends the retries and is reported as a
                // ServerTrustException.
                if (isNSURLCancellationException(exception)) {
                    throw ServerTrustException()
                }

                // A failed client is dropped so the next attempt builds a fresh one
                removeClient(url)

                // A cancellation is neither logged nor followed by a pause, but still uses up an
                // attempt.
                if (exception !is CancellationException) {
                    if (exception !is NullPointerException) {
                        logger.w(e = exception) { "[$url][!!][${exception.message}][${Json.encodeToString(request)}]" }
                    }
                    // No pause after the last attempt. With the defaults, 3 attempts give at most
                    // two 2 s pauses.
                    if (count != options.maxAttempts - 1) {
                        try {
                            delay(2.seconds)
                        } catch (e: Exception) {
                            logger.w(e = e) { "[$url][!!][${e.message}]" }
                        }
                    }
                }
                null
            }

            if (result != null) {
                return result
            }
        }

        // With maxAttempts of zero or less the loop never runs, so e is still null and
        // requireNotNull throws instead.
        throw requireNotNull(e)
    }

    private suspend inline fun <reified R : Any, reified T : Any> trySend(
        urlHostWithPoint: String,
        request: R,
        options: Options,
    ): Pair<T, m_2> {
        val requestText = requestFormatter.encodeToString(request)
        val response: m_2 = getClient(urlHostWithPoint, options.timeout).post(urlHostWithPoint) {
            setBody(requestText)
        }
        // A body that fails to decode counts as a failed attempt and is retried.
        return requestFormatter.decodeFromString<T>(response.bodyAsText()) to response
    }

    companion object : c_2() {
        private const val DEFAULT_MAX_ATTEMPTS = 3
        private const val DEFAULT_TIMEOUT = 5000L
    }

    class Options(
        val maxAttempts: Int = DEFAULT_MAX_ATTEMPTS,
        val timeout: Long = DEFAULT_TIMEOUT,
    )
}
