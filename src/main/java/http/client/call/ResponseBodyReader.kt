package http.client.call

import bytes.readBytes
import io.ktor.utils.io.readRemaining

object ResponseBodyReader {

    suspend fun readResponseBody(call: HttpCall): ByteArrayHttpResponse {
        // Reads until the channel ends, holding the entire body in memory.
        val bodyBytes = call.response.content
            .readRemaining()
            .readBytes()

        return ByteArrayHttpResponse(
            client = call.clientExternal,
            request = call.request,
            response = call.response,
            responseBody = bodyBytes,
        )
    }
}
