package com.calbeza.gen6.net

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.net.URI
import java.util.concurrent.TimeUnit

/**
 * One asynchronous request per call of [request], sent through the shared client of
 * [HttpClientFactory]. Handlers may be set before or after the request; results are handed to
 * them on the main thread, except for background requests, which answer on the network thread.
 */
open class HttpClient {

    enum class Method(val value: String) {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        DELETE("DELETE");

        companion object {
            /**
             * Case-insensitive; an unknown method gives null.
             */
            fun fromValue(value: String): Method? = values().firstOrNull { it.value.equals(value, true) }
        }
    }

    enum class ContentType(val value: String) {
        TEXT_PLAIN("text/plain"),
        TEXT_JSON("application/json"),
        FORM_ENCODED("application/x-www-form-urlencoded");

        companion object {
            /**
             * Matches the media type only, so "application/json; charset=utf-8" gives TEXT_JSON.
             */
            fun fromValue(value: String): ContentType? {
                val mediaType = value.substringBefore(";").trim()
                return values().firstOrNull { it.value.equals(mediaType, true) }
            }
        }
    }

    class RequestOptions {
        var method: Method = Method.GET
        var contentType: ContentType = ContentType.TEXT_PLAIN
        var body: String? = null
        /**
         * Added to the query string, or sent as the body of a form-encoded request without a body.
         */
        var urlVariables: UrlVariables? = null
        /**
         * In milliseconds; null keeps the shared client's timeouts.
         */
        var timeout: Int? = null
        var customRequestHeaders: Map<String, String>? = null
        /**
         * A background request answers on the network thread instead of the main thread.
         */
        var isBackgroundRequest = false
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    private var successHandler: ((ByteArray) -> Unit)? = null
    private var errorHandler: ((String) -> Unit)? = null
    private var responseHandler: ((String, ByteArray?, ResponseInfo) -> Unit)? = null

    private var call: Call? = null

    fun onSuccess(handler: (ByteArray) -> Unit) {
        successHandler = handler
    }

    fun onError(handler: (String) -> Unit) {
        errorHandler = handler
    }

    /**
     * Called for every completed exchange with the error text ("" on success), the body and the
     * response details, before the success or error handler.
     */
    fun onResponse(handler: (error: String, data: ByteArray?, response: ResponseInfo) -> Unit) {
        responseHandler = handler
    }

    fun setDataListener(listener: DataListener) {
        onSuccess { listener.onData(it) }
        onError { listener.onError(it) }
    }

    fun request(url: String, options: RequestOptions) {
        val request = try {
            buildRequest(url, options)
        } catch (e: IllegalArgumentException) {
            deliver(options) { errorHandler?.invoke(e.message ?: "Invalid request url: $url") }
            return
        }

        val client = options.timeout?.let { timeout ->
            HttpClientFactory.client.newBuilder()
                .callTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
                .build()
        } ?: HttpClientFactory.client

        call = client.newCall(request).also {
            it.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    if (call.isCanceled()) return
                    val error = e.message ?: e.toString()
                    deliver(options) {
                        responseHandler?.invoke(error, null, ResponseInfo(call.request().url.toUri(), 0, emptyMap()))
                        errorHandler?.invoke(error)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // The jar stores no response cookies itself: the ones the site sets (its
                    // session among them) go to the app's CookieStore through parseCookieHeader.
                    response.headers("Set-Cookie").forEach { (client.cookieJar as? OkHttpCookieJar)?.parseCookieHeader(it, url) }
                    val data = response.use { it.body?.bytes() ?: ByteArray(0) }
                    val info = ResponseInfo(response.request.url.toUri(), response.code, response.headers.toMultimap())
                    deliver(options) {
                        if (response.isSuccessful) {
                            responseHandler?.invoke("", data, info)
                            successHandler?.invoke(data)
                        } else {
                            val error = "HTTP ${response.code}"
                            responseHandler?.invoke(error, data, info)
                            errorHandler?.invoke(error)
                        }
                    }
                }
            })
        }
    }

    /**
     * Fetches the website configuration that carries the session token (SST), answering the
     * listener with its body. The fetch has a client of its own, so the listener hears this reply
     * only, not the other requests made through this client.
     */
    fun reloadSst(listener: DataListener) {
        val config = com.calbeza.gen6.data.AppState.config
        HttpClient().apply { setDataListener(listener) }.request("${config.domain.toString().trimEnd('/')}${config.apiLocation}/websiteconfig", RequestOptions())
    }

    fun cancel() {
        call?.cancel()
        call = null
    }

    private fun deliver(options: RequestOptions, action: () -> Unit) {
        if (options.isBackgroundRequest) action() else mainHandler.post(action)
    }

    private fun buildRequest(url: String, options: RequestOptions): Request {
        val variables = options.urlVariables?.toString().orEmpty()
        // Form-encoded requests without a body carry their variables as the body.
        val variablesInBody = options.contentType == ContentType.FORM_ENCODED &&
                options.method != Method.GET && options.body == null
        val fullUrl = if (variables.isNotEmpty() && !variablesInBody) {
            url + (if (url.contains("?")) "&" else "?") + variables
        } else {
            url
        }

        val builder = Request.Builder().url(fullUrl)
        options.customRequestHeaders?.forEach { (name, value) -> builder.header(name, value) }

        if (options.method == Method.GET) {
            builder.get()
        } else {
            val content = options.body ?: if (variablesInBody) variables else ""
            builder.method(options.method.value, content.toRequestBody(options.contentType.value.toMediaType()))
        }
        return builder.build()
    }
}
