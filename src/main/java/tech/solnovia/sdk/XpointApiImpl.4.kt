package tech.solnovia.sdk

import io.ktor.client.call.receive
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import tech.solnovia.AtomicReference
import tech.solnovia.dto.CheckStatus
import tech.solnovia.dto.CommonRequest
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class XpointApiImpl(
    private val apiHost: String?,
    private val currentTimeMillis: () -> Long,
    private val requestFormatter: Json,
    private val ioDispatcher: CoroutineDispatcher,
    private val pingUpdated: AtomicReference<Long>,
    private val clientDispatcher: ExecutorCoroutineDispatcher,
) : XpointApi {

    companion object : w1.c_2()

    protected val XpointEnvironment.pathPrefixExternal get() = "prod/ext"

    override suspend fun checkStatus(
        session: Session,
        request: CommonRequest,
    ) = baseRequest<CommonRequest, CheckStatus>(
        path = "/check-status",
        request = request,
        session = session,
    ) { status, headers ->
        val jwt = headers["xpoint-jwt"]
        // The header jwt, when present, replaces the jwt from the body.
        if (jwt != null) status.copy(jwt = jwt) else status
    }

    private suspend inline fun <reified T : Any, reified R : Any> baseRequest(
        path: String,
        request: T,
        session: Session,
        // applied to the received body once the response has been logged
        crossinline map: (R, Headers) -> R = { body, _ -> body }
    ): R {
        val options = session.toOptions()
        val environmentType = session.environmentType
        val startTime = currentTimeMillis()
        var lastException: Exception? = null
        var i = 0
        // With maxAttempts = 3 there are up to three calls and at most two 2-second delays between
        // failed ones.
        while (i < options.maxAttempts) {
            val urlHost = apiHost.takeUnless { it.isNullOrBlank() } ?: environmentType.host
            val url = urlHost + path
            try {
                // Logged with the default Json, so the logged form can differ from the body
                // encoded by requestFormatter.
                logger.debugJson { "[$url][>>] ${Json.encodeToJsonElement(request)}" }
                val body = requestFormatter.encodeToJsonElement(request)
                val response: HttpResponse = getClient(url, options.timeout).sendStatus(
                    url = url,
                    body = body,
                    userAgent = options.userAgent,
                    apiKeyHeader = options.apiKeyHeader,
                )
                val result = response.receive<R>()
                val headers = response.headers
                // After a successful ping, the url's client is removed when pingUpdated is more
                // than a minute old.
                if (path == "/pingapi" && pingUpdated.getValue() + 1.minutes.inWholeMilliseconds < currentTimeMillis()) {
                    removeClient(url)
                }
                // Measured from before the first attempt, so it includes earlier failed attempts
                // and their delays.
                val duration = currentTimeMillis() - startTime
                logger.debugJson { "[$url][<<][${duration}ms] ${Json.encodeToJsonElement(result)}" }
                return map(result, headers)
            } catch (e: m3.e_2) {
                throw e
            } catch (e: Exception) {
                lastException = e
                // This case is not retried; it ends the call as ServerTrustException.
                if (isNSURLCancellationException(e)) {
                    throw ServerTrustException()
                }
                // Runs after every other failure, cancellation included.
                removeClient(url)
                // a cancelled attempt is retried at once, without logging or delay
                if (e !is CancellationException) {
                    if (e !is NullPointerException) {
                        logger.warnJson(e) { "[$url][!!][${e.message}] ${Json.encodeToString(request)}" }
                    }
                    if (i != options.maxAttempts - 1) { // we dont need delay on last attempt
                        try {
                            delay(2.seconds)
                        } catch (delayError: Exception) {
                            logger.warnJson(delayError) { "[$url][!!][${delayError.message}]" }
                        }
                    }
                }
            }
            i++
        }
        // When maxAttempts is zero or less, the loop never runs and requireNotNull throws
        // IllegalArgumentException instead.
        throw requireNotNull(lastException)
    }

}
