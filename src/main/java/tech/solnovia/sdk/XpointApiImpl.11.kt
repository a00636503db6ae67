package tech.solnovia.sdk

import io.ktor.client.call.receive
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent
import java.util.concurrent.CancellationException
import kotlin.jvm.functions.Function0
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import logging.LoggerHolder
import tech.solnovia.AtomicReference
import tech.solnovia.dto.JurisdictionAreaDictionaryRequest
import tech.solnovia.dto.JurisdictionAreaDictionaryResponse

class XpointApiImpl internal constructor(
    private val apiHost: String? = null,
    environmentType: EnvironmentType,
    private val currentTimeMillis: Function0<Long>,
    private val requestFormatter: Json
) : XpointApi {

    private val pingUpdated : AtomicReference<Long> = AtomicReference(0)

    companion object : LoggerHolder() { }

    override suspend fun jurisdictionAreaDictionary(
        clientKey: String,
        request: JurisdictionAreaDictionaryRequest,
        environmentType: EnvironmentType
    ) : JurisdictionAreaDictionaryResponse {
        val options = defaultOptions(clientKey)
        var startTime = currentTimeMillis()
        var exception: Exception? = null
        val path = "/jurisdiction-area-dictionary"
        for (i in 0 until options.maxAttempts) {
            val urlPath = (if (apiHost.isNullOrBlank()) environmentType.host else apiHost) + path
            try {
                // The log uses the default Json, so it can differ from the body sent with
                // requestFormatter.
                Companion.logger.d { "[${urlPath}][>>] ${Json.encodeToJsonElement(request)}" }
                val requestJson = requestFormatter.encodeToJsonElement(request)
                val client = getClient(urlPath, options.timeout)
                return client.post<HttpResponse> {
                    url(urlPath)
                    contentType(ContentType.Application.Json)
                    userAgent(options.userAgent)
                    headers(options.apiKeyHeader)
                    body = requestJson
                }.receive<JurisdictionAreaDictionaryResponse>().also() {
                    // ping requests older than a minute drop the cached client
                    if(path == "/pingapi" && pingUpdated.value + 1.minutes.inWholeMilliseconds < currentTimeMillis()) {
                        removeClient(urlPath)
                    }
                    // startTime is set once before the loop, so elapsed also counts failed
                    // attempts and their 2-second waits.
                    val elapsed = currentTimeMillis() - startTime
                    Companion.logger.d { "[${urlPath}][<<][${elapsed}ms] ${Json.encodeToJsonElement(it)}" }
                }
            } catch (e: ClientRequestException) {
                // ClientRequestException is rethrown at once, with no retry and the cached client
                // kept.
                throw e
            } catch (e: Exception) {
                if (isNSURLCancellationException(e)) {
                    // This ends all attempts before the cached client is removed.
                    throw ServerTrustException()
                }
                // если возникла ошибка нужно попробовать удалить клиента и попытаться создать новый
                removeClient(urlPath)
                // Cancellation skips the log and the wait but still counts as an attempt.
                if (e !is CancellationException) {
                    if (e !is NullPointerException) {
                        Companion.logger.w(e) { "[${urlPath}][!!][${e.message}] ${Json.encodeToString(request)}" }
                    }
                    // There is no wait after the last attempt, so maxAttempts 3 gives at most two
                    // waits.
                    if (i != options.maxAttempts - 1) {
                        try {
                            delay(2.seconds)
                        } catch (delayError: Exception) {
                            Companion.logger.w(delayError) { "[${urlPath}][!!][${delayError.message}]" }
                        }
                    }
                }
                // Only the last failure is kept and thrown.
                exception = e
            }
        }
        // If maxAttempts is zero the loop never runs, exception stays null and requireNotNull
        // throws IllegalArgumentException instead.
        throw requireNotNull(exception)
    }
}
