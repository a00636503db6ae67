package tech.solnovia.sdk

import io.ktor.client.engine.HttpClientEngineBase
import io.ktor.client.engine.HttpClientEngineCapability
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.callContext
import io.ktor.client.engine.mergeHeaders
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.OutgoingContent
import io.ktor.util.InternalAPI
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The ktor engine the SDK's XpointApiImpl is built with in the tests: ktor-client-okhttp (the engine the
 * SDK is shipped with) is not on the class path, so requests go out through OkHttp directly.
 */
@OptIn(InternalAPI::class)
class OkHttpTestEngine : HttpClientEngineBase("okhttp-test") {
    override val config = HttpClientEngineConfig()
    override val supportedCapabilities: Set<HttpClientEngineCapability<*>> = setOf(HttpTimeout)
    private val client = OkHttpClient()

    override suspend fun execute(data: HttpRequestData): HttpResponseData {
        val context = callContext()
        val body = when (val content = data.body) {
            is OutgoingContent.ByteArrayContent -> content.bytes().toRequestBody()
            is OutgoingContent.NoContent -> null
            else -> error("Unsupported body ${content::class}")
        }
        val request = Request.Builder().url(data.url.toString()).method(data.method.value, body).apply {
            mergeHeaders(data.headers, data.body) { name, value -> addHeader(name, value) }
        }.build()
        return withContext(Dispatchers.IO) {
            client.newCall(request).execute().use { response ->
                val headers = Headers.build { response.headers.forEach { (name, value) -> append(name, value) } }
                HttpResponseData(
                    HttpStatusCode.fromValue(response.code), GMTDate(), headers, HttpProtocolVersion.HTTP_1_1,
                    ByteReadChannel(response.body?.bytes() ?: ByteArray(0)), context
                )
            }
        }
    }
}
