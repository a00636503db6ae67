package tech.solnovia.sdk

import io.ktor.client.call.receive
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent
import kotlinx.coroutines.delay
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import m3.e_2
import r3.a
import tech.solnovia.AtomicReference
import tech.solnovia.dto.CommonRequest
import tech.solnovia.dto.ForceCheckInitResponse
import w1.c_2
import w1.k_2
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class XpointApiImpl : XpointApi {

	companion object : c_2()

	private val apiHost: String? = null
	private val pingUpdated = AtomicReference<Long>(0L)
	private val currentTimeMillis = { System.currentTimeMillis() }
	private val requestFormatter: Json = Json

	override suspend fun initForce(session: Session, request: CommonRequest): ForceCheckInitResponse {
		val options = toOptions(session)
		val env = session.environmentType
		val time = currentTimeMillis()
		val maxAttempts = options.maxAttempts
		val path = "/init-force"
		var lastError: Exception? = null

		for (i in 0 until maxAttempts) {
			val url = (if (apiHost.isNullOrBlank()) env.host else apiHost) + path
			try {
				val requestLogger = logger
				if (requestLogger.a.a() <= k_2.Debug) {
					requestLogger.d(k_2.Debug, requestLogger.c(), "[$url][>>] ${Json.encodeToJsonElement(request)}", null)
				}
				val body = requestFormatter.encodeToJsonElement(request)
				val response = getClient(url, options.timeout).post<HttpResponse>(url) {
					contentType(ContentType.Application.Json)
					userAgent(options.userAgent)
					a(options.apiKeyHeader)
					this.body = body
				}
				val result = response.receive<ForceCheckInitResponse>()
				response.headers
				if (path == "/pingapi") {
					val last = pingUpdated.value
					if (last + 1.minutes.inWholeMilliseconds < currentTimeMillis()) {
						removeClient(url)
					}
				}
				// Measured from before the first attempt, so it includes earlier failures and
				// waits.
				val t = currentTimeMillis() - time
				val responseLogger = logger
				if (responseLogger.a.a() <= k_2.Debug) {
					responseLogger.d(k_2.Debug, responseLogger.c(), "[$url][<<][${t}ms] ${Json.encodeToJsonElement(result)}", null)
				}
				return result
			} catch (exception: e_2) {
				throw exception
			} catch (exception: Exception) {
				lastError = exception
				// This cancellation becomes ServerTrustException and ends all retries.
				if (exception.isNSURLCancellationException()) {
					throw ServerTrustException()
				}
				// Any other failure discards the cached client so the next attempt gets a new one.
				removeClient(url)
				// Cancelled calls are neither logged nor delayed before the next attempt
				if (exception !is CancellationException) {
					// NullPointerException is not logged but still waits before retrying.
					if (exception !is NullPointerException) {
						val errorLogger = logger
						if (errorLogger.a.a() <= k_2.Warn) {
							errorLogger.d(
								k_2.Warn,
								errorLogger.c(),
								"[$url][!!][${exception.message}] ${Json.encodeToString(request)}",
								exception
							)
						}
					}
					// No wait after the final attempt: with maxAttempts 3, waits follow attempts 0
					// and 1 only, adding at most 4 seconds.
					if (i != options.maxAttempts - 1) {
						try {
							delay(2.seconds)
						} catch (delayException: Exception) {
							val delayLogger = logger
							if (delayLogger.a.a() <= k_2.Warn) {
								delayLogger.d(k_2.Warn, delayLogger.c(), "[$url][!!][${delayException.message}]", delayException)
							}
						}
					}
				}
			}
		}
		// Holds the last attempt's failure; if maxAttempts is 0 nothing ran, and requireNotNull
		// throws IllegalArgumentException.
		throw requireNotNull(lastError)
	}
}
