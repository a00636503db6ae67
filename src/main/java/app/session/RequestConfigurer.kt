package app.session

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo
import kotlin.Unit

class RequestConfigurer(
    val requestConfig: ConnectionOptions,
    val hasBody: Boolean,
    val client: HttpClientWrapper,
    val body: Any?,
) : (HttpRequestBuilder) -> Unit {
    override fun invoke(builder: HttpRequestBuilder) {
        // Headers from requestConfig go first, so the Content-Type set below replaces any they
        // carry.
        requestConfig.headers.forEach { (key, value) ->
            builder.header(key, value)
        }

        if (hasBody) {
            val rawBody = body

            // Stream bodies are sent as their cached content when it is available
            var content = (rawBody as? StreamData)?.cached?.value ?: rawBody

            if (content != null) {
                // OutgoingContent is sent as is with no bodyType; any other value is typed as Any.
                if (content is OutgoingContent) {
                    builder.body = content
                    builder.bodyType = null
                } else {
                    builder.body = content
                    builder.apply {
                        bodyType = typeInfo<Any>()
                    }
                }
            } else {
                builder.body = NullBody
                builder.apply {
                    bodyType = typeInfo<Any>()
                }
            }

            // The type is chosen from rawBody, not from the cached content. Any other type, null
            // included, throws, even though the body was already set.
            var contentType = when (rawBody) {
                is StreamData -> ContentType.Application.OctetStream
                is ByteArray -> ContentType.Application.OctetStream
                is String -> ContentType.Application.Json
                else -> throw Error("Unknown body type")
            }

            val requestOptions = builder
            val values = requestOptions.headers
            values[HttpHeaders.ContentType] = contentType.toString()
        }

    }
}
