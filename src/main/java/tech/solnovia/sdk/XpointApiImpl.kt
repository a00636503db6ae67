/*
 * Sends each SDK call as a JSON POST to a host plus an endpoint path, and decodes the JSON reply
 * into that call's response type. Each public method picks a path and builds an Options value
 * holding the hashed key, user agent, attempt count and timeout. It hands them to send, which
 * retries failed attempts and uses trySend for the actual exchange. trySend takes an HttpClient
 * from a map shared under a lock and keyed by the full URL, so each host and path pair reuses one
 * client until a failure or the ping rule drops it. The pingUpdated timestamp, set whenever a ping
 * client is built, decides when that client is retired.
 */
package tech.solnovia.sdk

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.contentType
import io.ktor.http.userAgent
import kotlinx.coroutines.delay
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Loggable
import tech.solnovia.AtomicReference
import tech.solnovia.dto.ApiResponse
import tech.solnovia.dto.AppItem
import tech.solnovia.dto.BatchedItems
import tech.solnovia.dto.CellItem
import tech.solnovia.dto.CheckStatus
import tech.solnovia.dto.CommonRequest
import tech.solnovia.dto.DeviceItem
import tech.solnovia.dto.ForceCheckInitResponse
import tech.solnovia.dto.ForceCheckStatusRequest
import tech.solnovia.dto.ForceCheckStatusResponse
import tech.solnovia.dto.GameTypesRequest
import tech.solnovia.dto.GameTypesResponse
import tech.solnovia.dto.GpsItem
import tech.solnovia.dto.Items
import tech.solnovia.dto.JurisdictionAreaDictionaryRequest
import tech.solnovia.dto.JurisdictionAreaDictionaryResponse
import tech.solnovia.dto.JurisdictionAreaRequest
import tech.solnovia.dto.JurisdictionAreaResponse
import tech.solnovia.dto.MetricRequest
import tech.solnovia.dto.PcAppItem
import tech.solnovia.dto.PingRequest
import tech.solnovia.dto.PingResponse
import tech.solnovia.dto.SignLogsRequest
import tech.solnovia.dto.SignLogsResponse
import app.dto.WiFiItem
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * A null or blank apiHost falls back to the environment's host, checked again on every attempt;
 * engineFactory is called once for each newly built client.
 */
internal class XpointApiImpl(
    private val apiHost: String?,
    private val currentTimeMillis: () -> Long,
    private val engineFactory: () -> HttpClientEngine,
    defaultUserAgent: String? = null,
) : XpointApi {

    /**
     * Used for request bodies and for decoding replies, where reply fields the target type lacks
     * are skipped instead of failing the decode; log lines use the default Json instead.
     */
    private val requestFormatter = Json { ignoreUnknownKeys = true }

    /**
     * Read when defaultOptions builds Options, so setUserAgent affects only calls started
     * afterwards; a null default starts as an empty string.
     */
    private val defaultUserAgentRef: AtomicReference<String> = AtomicReference(defaultUserAgent ?: "")

    /**
     * A client's timeout is fixed when it is built, so a later call to the same URL with a
     * different timeout still gets the first setting.
     */
    private val clientMap = HashMap<String, HttpClient>()

    /**
     * Starts a minute in the past; getClient overwrites it each time it builds a client for a ping
     * URL, and this one value serves every ping host.
     */
    private val pingUpdated = AtomicReference(currentTimeMillis() - 1.minutes.inWholeMilliseconds)

    private fun configureClient(
        config: HttpClientConfig<*>,
        timeoutMills: Long,
    ) {
        // requestTimeoutMillis bounds the whole call, from sending the request to receiving the
        // response.
        config.install(HttpTimeout) {
            requestTimeoutMillis = timeoutMills
        }

        // Error statuses throw ResponseException, which ends the retries.
        config.expectSuccess = true
        // A 3xx reply is not followed; with expectSuccess set, Ktor raises it as a
        // ResponseException, so it is not retried either.
        config.followRedirects = false
    }

    private fun getClient(
        urlHostWithPoint: String,
        timeoutMillis: Long,
    ): HttpClient {
        // getOrPut runs the builder only on a miss, so the ping timestamp marks when the current
        // ping client was created, not when each ping ran.
        return synchronized(clientMap) { clientMap.getOrPut(urlHostWithPoint) {
            if (urlHostWithPoint.endsWith(PING_PATH)) {
                pingUpdated.value = currentTimeMillis()
            }
            HttpClient(engineFactory()) {
                configureClient(this, timeoutMillis)
            }
        } }
    }

    private fun removeClient(urlHostWithPoint: String) {
        // The entry is removed under the lock but closed outside it; a key that is not in the map
        // makes this a no-op.
        synchronized(clientMap) { clientMap.remove(urlHostWithPoint) }?.close()
    }

    /**
     * A null message counts as no match, and both substrings must appear in the message.
     */
    private fun isNSURLCancellationException(exception: Exception): Boolean {
        return exception.message?.let {
            it.contains("Domain=NSURLErrorDomain") && it.contains("cancelled")
        } ?: false
    }

    /**
     * Example with maxAttempts 3 and repeated I/O errors: tries at t=0, after a 2 s wait and after
     * another 2 s wait, then rethrows the last exception.
     */
    private suspend inline fun <reified R : Any, reified T : Any> send(
        point: String,
        request: R,
        options: Options,
        environmentType: EnvironmentType,
        // applied to the received body once the response has been logged
        map: (T, Headers) -> T = { body, _ -> body },
    ): T {
        val time = currentTimeMillis()
        var e: Exception? = null
        // With maxAttempts zero or less the loop is skipped and requireNotNull below throws
        // IllegalArgumentException for the null e.
        for (count in 0 until options.maxAttempts) {
            // The URL is also the client map key, so removeClient(url) targets exactly the client
            // used by this attempt.
            val url = "${apiHost?.takeIf { url -> url.isNotBlank() } ?: environmentType.host}$point"
            try {
                logger.d { "[$url][>>] ${Json.encodeToString(request)}" }
                val (result, response) = trySend<R, T>(url, request, options)

                // After a ping, the url's client is dropped when pingUpdated is more than a minute
                // old.
                if (point == PING_PATH && pingUpdated.value + 1.minutes.inWholeMilliseconds < currentTimeMillis()) {
                    // Example: a client built at t=0 is kept by pings at 30 s and 60 s; a ping
                    // finishing at 61 s drops it, and the next ping builds a new one and resets
                    // the timestamp.
                    removeClient(url)
                }
                // Measured from before the loop, so the duration includes earlier failed attempts
                // and the 2 s waits.
                val duration = currentTimeMillis() - time
                logger.d { "[$url][<<][${duration}ms] ${Json.encodeToString(result)}" }
                // map sees the decoded body and the reply headers; the default returns the body
                // unchanged.
                return map(result, response.headers)
            } catch (sdkException: ResponseException) {
                // An HTTP error response is rethrown at once: no retry, and the cached client is
                // kept.
                throw sdkException
            } catch (exception: Exception) {
                e = exception

                // Checked before removeClient, so this case keeps the cached client and stops the
                // retries.
                if (isNSURLCancellationException(exception)) {
                    throw ServerTrustException()
                }

                // A failed client is dropped so the next attempt builds a fresh one
                removeClient(url)

                // A CancellationException is not logged and gets no wait, so the loop moves
                // straight to the next attempt.
                if (exception !is CancellationException) {
                    // A NullPointerException is still retried after the wait but is not logged.
                    if (exception !is NullPointerException) {
                        logger.w(exception) { "[$url][!!][${exception.message}] ${Json.encodeToString(request)}" }
                    }
                    // No wait follows the last attempt.
                    if (count != options.maxAttempts - 1) {
                        try {
                            delay(2.seconds)
                        } catch (delayError: Exception) {
                            logger.w(delayError) { "[$url][!!][${delayError.message}]" }
                        }
                    }
                }
            }
        }

        // Reached only when every attempt failed with something other than a ResponseException; it
        // rethrows the last such exception.
        throw requireNotNull(e)
    }

    private suspend inline fun <reified R : Any, reified T : Any> trySend(
        urlHostWithPoint: String,
        request: R,
        options: Options,
    ): Pair<T, HttpResponse> {
        // An encoding failure here is an ordinary exception, so it drops the client and is retried
        // like a network error.
        val requestText = requestFormatter.encodeToString(request)
        val response: HttpResponse = getClient(urlHostWithPoint, options.timeout).post(urlHostWithPoint) {
            contentType(ContentType.Application.Json)
            userAgent(options.userAgent)
            header(API_KEY_HEADER, options.apiKeyHeader)
            setBody(requestText)
        }
        // With expectSuccess set, only 2xx replies reach this decode; a body that does not fit T
        // throws and goes through the retry path.
        return requestFormatter.decodeFromString<T>(response.bodyAsText()) to response
    }

    override fun setUserAgent(userAgent: String) {
        defaultUserAgentRef.value = userAgent
    }

    /**
     * The timeout stays at DEFAULT_TIMEOUT (5 s); callers that need longer use copy, as pingapi
     * does.
     */
    private fun defaultOptions(clientKey: String, maxAttempts: Int = DEFAULT_MAX_ATTEMPTS): Options {
        return Options(
            apiKeyHeader = clientKey.getHash(),
            userAgent = defaultUserAgentRef.value,
            maxAttempts = maxAttempts,
            timeout = DEFAULT_TIMEOUT,
        )
    }

    /**
     * The user agent comes from the session here, not from setUserAgent.
     */
    private fun Session.toOptions(maxAttempts: Int = DEFAULT_MAX_ATTEMPTS, timeout: Long = DEFAULT_TIMEOUT): Options {
        return Options(
            apiKeyHeader = clientKey.getHash(),
            userAgent = this.userAgent(),
            maxAttempts = maxAttempts,
            timeout = timeout,
        )
    }

    // The client key travels hashed, never in the clear.
    private fun String.getHash(): String =
        MessageDigest.getInstance("SHA-256").digest(toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * The bulk uploads, gps through pcapp, use BATCH_TIMEOUT of 15 s with the default 3 attempts;
     * the other session calls keep 5 s.
     */
    override suspend fun gps(session: Session, item: Items<GpsItem>): ApiResponse =
        send("/gps", item, session.toOptions(timeout = BATCH_TIMEOUT), session.environmentType)

    override suspend fun deviceinfo(session: Session, item: Items<DeviceItem>): ApiResponse =
        send("/deviceinfo", item, session.toOptions(timeout = BATCH_TIMEOUT), session.environmentType)

    override suspend fun cells(session: Session, item: BatchedItems<CellItem>): ApiResponse =
        send("/cell", item, session.toOptions(timeout = BATCH_TIMEOUT), session.environmentType)

    override suspend fun wifi(session: Session, items: BatchedItems<WiFiItem>): ApiResponse =
        send("/wifi", items, session.toOptions(timeout = BATCH_TIMEOUT), session.environmentType)

    override suspend fun app(session: Session, items: BatchedItems<AppItem>): ApiResponse =
        send("/app", items, session.toOptions(timeout = BATCH_TIMEOUT), session.environmentType)

    override suspend fun pcapp(session: Session, items: BatchedItems<PcAppItem>): ApiResponse =
        send("/pcapp", items, session.toOptions(timeout = BATCH_TIMEOUT), session.environmentType)

    override suspend fun metrics(session: Session, request: MetricRequest): ApiResponse =
        send("/sdk-metrics", request, session.toOptions(), session.environmentType)

    /**
     * If the xpoint-jwt header is absent, the jwt decoded from the body stays as it is.
     */
    override suspend fun checkStatus(session: Session, request: CommonRequest): CheckStatus =
        send<CommonRequest, CheckStatus>("/check-status", request, session.toOptions(), session.environmentType) { status, headers ->
            val jwt = headers["xpoint-jwt"]
            if (jwt != null) status.copy(jwt = jwt) else status
        }

    override suspend fun initForce(session: Session, request: CommonRequest): ForceCheckInitResponse =
        send("/init-force", request, session.toOptions(), session.environmentType)

    // A JWT sent back in the reply headers replaces the one in the response.
    override suspend fun forceResult(session: Session, request: ForceCheckStatusRequest): ForceCheckStatusResponse =
        send<ForceCheckStatusRequest, ForceCheckStatusResponse>("/force-result", request, session.toOptions(), session.environmentType) { response, headers ->
            val jwt = headers["xpoint-jwt"]
            if (jwt != null) response.copy(jwt = jwt) else response
        }

    /**
     * These calls take a raw client key instead of a Session, so their user agent is the default
     * set through setUserAgent.
     */
    override suspend fun gameTypes(clientKey: String, request: GameTypesRequest, environmentType: EnvironmentType): GameTypesResponse =
        send("/game-types", request, defaultOptions(clientKey), environmentType)

    override suspend fun jurisdictionArea(clientKey: String, request: JurisdictionAreaRequest, environmentType: EnvironmentType): JurisdictionAreaResponse =
        send("/jurisdiction-area", request, defaultOptions(clientKey), environmentType)

    override suspend fun jurisdictionAreaDictionary(clientKey: String, request: JurisdictionAreaDictionaryRequest, environmentType: EnvironmentType): JurisdictionAreaDictionaryResponse =
        send("/jurisdiction-area-dictionary", request, defaultOptions(clientKey), environmentType)

    /**
     * A null maxAttempts means 3, and every ping gets the 15 s batch timeout.
     */
    override suspend fun pingapi(request: PingRequest, clientKey: String, maxAttempts: Int?, environmentType: EnvironmentType): PingResponse =
        send("/pingapi", request, defaultOptions(clientKey, maxAttempts ?: DEFAULT_MAX_ATTEMPTS).copy(timeout = BATCH_TIMEOUT), environmentType)

    // Signing is not tied to a client, so the options are built for a fixed placeholder key.
    override suspend fun signLogs(request: SignLogsRequest, environmentType: EnvironmentType): SignLogsResponse =
        send("/sign-logs", request, defaultOptions("def"), environmentType)

    /**
     * Loggable provides the logger that send uses.
     */
    companion object : Loggable() {
        internal const val PING_PATH = "/pingapi"
        private const val DEFAULT_MAX_ATTEMPTS = 3
        private const val DEFAULT_TIMEOUT = 5000L
        private const val BATCH_TIMEOUT = 15_000L
        private const val API_KEY_HEADER = "x-api-key"
    }

    /**
     * Built fresh for each call; apiKeyHeader already holds the 64-character SHA-256 hex string,
     * never the raw key.
     */
    data class Options(
        val apiKeyHeader: String,
        val userAgent: String,
        val maxAttempts: Int = DEFAULT_MAX_ATTEMPTS,
        val timeout: Long = DEFAULT_TIMEOUT,
    )
}
