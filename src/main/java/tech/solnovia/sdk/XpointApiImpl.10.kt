package tech.solnovia.sdk

import androidx.appcompat.widget.j_2
import b4.createTypeInfo
import b8.RequestFormatter
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import m3.SdkException
import r3.RequestBuilder
import r3.header
import s3.HttpCall
import t3.EmptyContent
import tech.solnovia.AtomicReference
import tech.solnovia.dto.JurisdictionAreaRequest
import tech.solnovia.dto.JurisdictionAreaResponse
import u3.ContentType
import u3.HttpMethod
import u3.contentType
import u3.takeFrom
import u3.userAgent
import w1.CompanionBase
import w1.LogLevel
import w7.serializer

/**
 * Posts a jurisdiction-area request and retries failed attempts up to the limit in the default
 * options for the client key.
 */
internal class XpointApiImpl(
    private val apiHost: String? = null,
    private val currentTimeMillis: () -> Long,
    private val requestFormatter: RequestFormatter,
) : XpointApi {
    /**
     * Last ping time in epoch millis as given by currentTimeMillis; it starts at 0.
     */
    private val pingUpdated = AtomicReference(0L)

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun jurisdictionArea(
        clientKey: String,
        request: JurisdictionAreaRequest,
        environmentType: EnvironmentType,
    ): JurisdictionAreaResponse {
        val options = defaultOptions(clientKey)
        // Taken once, so the logged duration also counts earlier failed attempts and their delays.
        // Two failures before a success log at least 4000ms.
        val timeInMillis = currentTimeMillis()
        var exception: Exception? = null

        // Every failed attempt drops the cached client and, unless it was the last one, waits before retrying.
        repeat(options.maxAttempts) {
            // A null or blank apiHost falls back to the environment's host.
            val host = if (apiHost.isNullOrBlank()) {
                environmentType.host
            } else {
                apiHost
            }
            val apiPath = "/jurisdiction-area"
            val urlHostWithPoint = "$host$apiPath"

            try {
                val requestLogger = logger
                if (requestLogger.config.minSeverity <= LogLevel.Debug) {
                    // Logs use the default formatter, so the logged body can differ from the one
                    // the injected formatter sends.
                    val formatter = RequestFormatter.Default
                    requestLogger.processLog(
                        LogLevel.Debug,
                        requestLogger.tag,
                        "[$urlHostWithPoint][>>] ${
                            formatter.encodeToJsonElement(
                                serializer(formatter.serializersModule, typeOf<JurisdictionAreaRequest>()),
                                request,
                            )
                        }",
                        null,
                    )
                }

                val jsonElement = requestFormatter.encodeToJsonElement(
                    serializer(requestFormatter.serializersModule, typeOf<JurisdictionAreaRequest>()),
                    request,
                )

                val client = getClient(urlHostWithPoint, options.timeout)
                val builder = RequestBuilder()
                j_2.m(builder)
                builder.method = HttpMethod.Post
                builder.body = EmptyContent
                builder.url.takeFrom(urlHostWithPoint)
                builder.contentType(ContentType.Application.Json)
                builder.userAgent(options.userAgent)
                builder.header(options.apiKeyHeader)
                builder.body = jsonElement
                val httpResponse = HttpCall(builder, client).execute()

                val responseType = typeOf<JurisdictionAreaResponse>()
                val response = httpResponse.call.receive(
                    createTypeInfo(responseType.javaType, JurisdictionAreaResponse::class, responseType),
                ) as JurisdictionAreaResponse
                httpResponse.discardResponse()

                // Drops the cached client once the last recorded ping is more than a minute old.
                if (apiPath == "/pingapi") {
                    if (pingUpdated.value + 1.minutes.inWholeMilliseconds < currentTimeMillis()) {
                        removeClient(urlHostWithPoint)
                    }
                }
                val stopTime = currentTimeMillis() - timeInMillis

                val responseLogger = logger
                if (responseLogger.config.minSeverity <= LogLevel.Debug) {
                    val formatter = RequestFormatter.Default
                    responseLogger.processLog(
                        LogLevel.Debug,
                        responseLogger.tag,
                        "[$urlHostWithPoint][<<][${stopTime}ms] ${
                            formatter.encodeToJsonElement(
                                serializer(formatter.serializersModule, typeOf<JurisdictionAreaResponse>()),
                                response,
                            )
                        }",
                        null,
                    )
                }
                return response
            } catch (sdkException: SdkException) {
                // SDK errors go straight to the caller with no retry, and the cached client is
                // kept.
                throw sdkException
            } catch (nsURLCancellationException: Exception) {
                exception = nsURLCancellationException
                // A trust failure ends all attempts at once and keeps the cached client.
                if (isNSURLCancellationException(nsURLCancellationException)) {
                    throw ServerTrustException()
                }
                // The next attempt then gets a fresh client for this URL.
                removeClient(urlHostWithPoint)
                // Cancellations are neither logged nor followed by a delay.
                if (nsURLCancellationException !is CancellationException) {
                    // Null pointer failures are not logged, but they still wait before the next
                    // attempt.
                    if (nsURLCancellationException !is NullPointerException) {
                        val failureLogger = logger
                        if (failureLogger.config.minSeverity <= LogLevel.Warn) {
                            val formatter = RequestFormatter.Default
                            failureLogger.processLog(
                                LogLevel.Warn,
                                failureLogger.tag,
                                "[$urlHostWithPoint][!!][${nsURLCancellationException.message}] ${
                                    formatter.encodeToString(
                                        serializer(formatter.serializersModule, typeOf<JurisdictionAreaRequest>()),
                                        request,
                                    )
                                }",
                                nsURLCancellationException,
                            )
                        }
                    }

                    // The attempt index counts from 0, so there is no wait after the final
                    // attempt.
                    if (it != options.maxAttempts - 1) {
                        try {
                            delay(2.seconds)
                        } catch (delayException: Exception) {
                            val delayLogger = logger
                            if (delayLogger.config.minSeverity <= LogLevel.Warn) {
                                delayLogger.processLog(
                                    LogLevel.Warn,
                                    delayLogger.tag,
                                    "[$urlHostWithPoint][!!][${delayException.message}]",
                                    delayException,
                                )
                            }
                        }
                    }
                }
            }
        }
        // Holds the last attempt's failure. With maxAttempts of zero nothing was tried and
        // requireNotNull throws IllegalArgumentException.
        throw requireNotNull(exception)
    }

    companion object : CompanionBase()
}
