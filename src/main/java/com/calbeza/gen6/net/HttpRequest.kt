/*
 * Parses the raw bytes of an HTTP request head into an HttpRequest, together with the reader's
 * remaining count and the declared body length. parse reads the request line through LineReader.
 * It keeps the path unchanged if it forms a valid URL against the current session environment's
 * host, and URL-encodes it otherwise. It then reads header lines until readLine returns null.
 * Content-type headers set contentType, headers listed in forbiddenHeaders are dropped
 * (Content-Length is captured first), and all other headers go into the headers map. A malformed
 * header line is logged and skipped rather than aborting the parse.
 */
package com.calbeza.gen6.net

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.toHostWithScheme
import com.calbeza.gen6.reporting.LogUtils
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

class HttpRequest(
    var url: String,
    val httpMethod: String
) {

    var contentType: HttpClient.ContentType? = null
    var body: ByteArray? = null
    val headers: MutableMap<String, String> = mutableMapOf()

    companion object ResponseParser{

        @Throws(HttpParseException::class)
        private fun parseRequestLine(line: String): Triple<String,String,String> {
            // Splits on single spaces, so "GET /a HTTP/1.1" gives three parts, while a path
            // containing a space gives four parts and throws.
            val parts = line.split(" ")
            if(parts.size != 3){
                throw HttpParseException("Failed To Parse Request Line")
            }
            return Triple(parts[0],parts[1],parts[2])
        }

        @Throws(HttpParseException::class)
        private fun parseHeaderLine(headerLine: String): Pair<String,String> {
            // limit = 2 keeps later colons in the value, so "Host: a:8080" becomes ("Host",
            // "a:8080"); a line with no colon throws.
            val keyValue = headerLine.split(":",limit = 2)
            if(keyValue.size < 2){
                println("headerLine $headerLine")
                throw HttpParseException("Failed To Parse Header Line")
            }
            return Pair(keyValue[0].trim(), keyValue[1].trim())
        }

        @Throws(HttpParseException::class, UnsupportedEncodingException::class)
        fun parse(data: ByteArray) : Triple<HttpRequest,Int,Int>{
            val reader = LineReader(data,data.size)
            val firstLine = reader.readLine() ?: throw HttpParseException("Failed To Parse Request Line")
            val (method,path,_) = parseRequestLine(firstLine)
            // The URL is built only as a validity check and then discarded; on failure the whole
            // path is form-encoded, including its slashes, which become %2F.
            val path_ = try {
                URL("${toHostWithScheme(AppState.sessionRouter.environmentName)}/$path")
                path
            } catch (e: MalformedURLException) {
                val encodedUrl = URLEncoder.encode(path, "UTF-8")
                encodedUrl
            }
            var httpRequest: HttpRequest = HttpRequest(path_,method)

            var contentLength = 0
            while (true) {
                val lineBuffer = reader.readLine() ?: break
                try {
                    val (key, value) = parseHeaderLine(lineBuffer)
                    // Matches any key containing "Content-type" in any letter case.
                    val isContentType: Int = key.indexOf("Content-type", 0, ignoreCase = true)

                    if (isContentType > -1) {
                        // An unrecognised content type falls back to TEXT_PLAIN. The header still
                        // goes through the forbidden check below, so it is also stored in headers
                        // unless it is listed there.
                        val ct = HttpClient.ContentType.fromValue(value.trim()) ?: HttpClient.ContentType.TEXT_PLAIN
                        httpRequest.contentType = ct
                    }

                    // listed headers are not copied into the headers map
                    if(forbiddenHeaders.any { it.equals(key, ignoreCase = true) }){

                        if (key.equals("Content-Length", ignoreCase = true)) {
                            // A missing or non-numeric length leaves contentLength at 0, so the
                            // caller sees no body.
                            contentLength = value.trimStart().toIntOrNull() ?: 0
                        }
                        continue
                    }

                    httpRequest.headers[key] = value

                } catch (e: HttpParseException) {
                    LogUtils.log("header parse error")
                }
            }
            // The second value is whatever the reader has left after the header lines; the third
            // is the Content-Length, or 0 when it is absent.
            return Triple(httpRequest,reader.remaining,contentLength)
        }
    }
}
