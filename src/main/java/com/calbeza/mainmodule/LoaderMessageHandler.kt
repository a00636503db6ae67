/*
 * Turns JSON loader messages from a web view into HTTP requests and answers each one by calling a
 * JavaScript callback in that web view. postMessage copies the payload's options into request
 * options and resolves relative URLs against the configured domain, then starts the request.
 * Success and error results go to companion helpers, which build a response object string and
 * evaluate it in the web view.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.net.UrlVariables
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.NativeCallback
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.lang.ref.WeakReference
import com.calbeza.gen6.data.AppState

internal class LoaderMessageHandler(webView: BaseWebView) : MessagePoster{

    /**
     * Held weakly so that a pending request does not keep the web view alive; a response that
     * arrives after the web view is collected is dropped.
     */
    private val webViewRef = WeakReference(webView)

    override fun postMessage(message: String) {
        try {
            Gson().fromJson(message, LoaderPayload::class.java).let {
                val params = HttpClient.RequestOptions()

                // A missing method falls back to GET, and so does a method string that fromValue
                // does not recognise.
                params.method = HttpClient.Method.fromValue(it.options?.method ?: "GET") ?: HttpClient.Method.GET

                //setup initial data
                params.body = it.options?.data


                //setup url variables
                it.options?.let { options ->
                    options.urlVariables?.let { variables ->
                        params.urlVariables = UrlVariables(variables)
                    }
                }

                //setup custom content type
                it.options?.let { options ->
                    options.contentType?.let { contentType ->
                        params.contentType = HttpClient.ContentType.fromValue(contentType) ?: HttpClient.ContentType.TEXT_PLAIN
                    }
                }

                //setup timeout interval
                params.timeout = it.options?.timeout

                //setup custom request headers
                params.customRequestHeaders = it.options?.customRequestHeaders

                // Both callbacks capture the decoded payload, so each response echoes the
                // requested url.
                val client = HttpClient()
                client.onSuccess { data ->
                    respondWithData(it, this, data)
                }
                client.onError { error ->
                    respondWithError(it, this, error)
                }

                //resolve url as necessary - need to check if there is a scheme in the url
                val url = if(!(it.url.startsWith("http://", ignoreCase = true) || it.url.startsWith("https://", ignoreCase = true))){
                    val configUrl = AppState.config.domain.toString().trimEnd('/')
                    configUrl + "/" + it.url
                }else{
                    it.url
                }

                client.request(url, params)
            }
        }catch (ex: JsonSyntaxException){
            // Malformed JSON is logged with the raw message, and no request is made, so the page
            // gets no response.
            AppState.logger.error("Error decoding loader payload", mapOf("message" to message))
        }
    }

    private companion object {
        private fun respondWithData(payload: LoaderPayload, handler: LoaderMessageHandler, data: ByteArray){
            // Backslashes are escaped first so that the escapes added later for quotes and line
            // breaks are not doubled. The result sits inside single quotes in the object literal.
            val escapedData = String(data, Charsets.UTF_8).replace("\\","\\\\").replace("\"","\\\"").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
            val responseString = "{\"url\": \"${payload.url}\", \"readyState\": 4, \"status\": 200, \"responseText\": '$escapedData'}"
            // Passes the whole object string as one double-quoted argument to the registered
            // loader-response callback, escaping backslashes and double quotes a second time.
            val escapedResponse = "${JavascriptMethodRegistry.resolveName(NativeCallback.LoaderResponse)}(\"${responseString.replace("\\", "\\\\").replace("\"", "\\\"")}\")"
            handler.webViewRef.get()?.evaluateJavascript(escapedResponse)
        }

        private fun respondWithError(payload: LoaderPayload, handler: LoaderMessageHandler, it: String) {
            val escaped = it.replace("\\","\\\\").replace("\"","\\\"").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
            // An error uses status 0 and puts the error text in responseText, with the same shape
            // as a success response.
            val responseString = "{\"url\": \"${payload.url}\", \"readyState\": 4, \"status\": 0, \"responseText\": '$escaped'}"
            val escapedResponse = "${JavascriptMethodRegistry.resolveName(NativeCallback.LoaderResponse)}(\"${responseString.replace("\\", "\\\\").replace("\"", "\\\"")}\")"
            handler.webViewRef.get()?.evaluateJavascript(escapedResponse)
        }
    }
}
