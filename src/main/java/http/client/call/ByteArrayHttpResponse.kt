package http.client.call

import channels.ByteChannels
import client.HttpClient
import http.HttpMethod
import http.contentLength
import org.jetbrains.annotations.NotNull
import request.HttpRequest
import response.HttpResponse

class ByteArrayHttpResponse(
    client: HttpClient,
    request: HttpRequest,
    response: HttpResponse,

    @NotNull
    val responseBody: ByteArray
) : HttpCall(client) {

    init {
        this.request = ResponseCallRequest(this, request)
        this.response = BufferedResponse(this, responseBody, response)

        val expectedSize = response.contentLength()
        val actualSize = responseBody.size.toLong()
        val method = request.method

        // Skipped for HEAD requests, whose responses may declare a length without a body, and when
        // Content-Length is absent or negative. For example, a Content-Length of 10 with 8 bytes
        // received throws.
        if (expectedSize != null && expectedSize >= 0 && method != HttpMethod.Head) {
            if (expectedSize != actualSize) {
                throw IllegalStateException("Content-Length mismatch: expected $expectedSize bytes, but received $actualSize bytes")
            }
        }
    }

    override val isBodyAvailable: Boolean = true

    override fun readBody(): Any {
        // Each call wraps the same array, so the body can be read repeatedly.
        return ByteChannels.wrapBytes(responseBody)
    }
}
