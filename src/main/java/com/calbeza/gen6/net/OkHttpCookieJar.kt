package com.calbeza.gen6.net

import com.calbeza.gen6.cookies.CookieStore
import java.net.HttpCookie
import java.net.URI
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Custom CookieJar implementation that bridges OkHttp cookies with our CookieStore.
 */
internal class OkHttpCookieJar : CookieJar {

    // Single-threaded dispatcher for CookieStore access
    private val dispatcher by lazy { Executors.newFixedThreadPool(1).asCoroutineDispatcher() }

    /**
     * runBlocking on the single-thread dispatcher orders this lookup after any pending
     * parseCookieHeader jobs; the OkHttp calling thread blocks until it completes.
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookies = mutableListOf<Cookie>()

        runBlocking(dispatcher) {
            val uri = URI(url.toString())
            val storedCookies = CookieStore.instance.get(uri)

            for (storedCookie in storedCookies) {
                val builder = Cookie.Builder()
                builder.name(storedCookie.name)
                builder.value(storedCookie.value)
                // Stored domains may carry a leading dot, which is stripped before the domain is
                // handed to OkHttp's builder. A cookie without a domain belongs to the request host.
                builder.domain((storedCookie.domain ?: url.host).removePrefix("."))
                // maxAge is seconds to live (-1 for a session cookie); OkHttp wants epoch millis.
                if (storedCookie.maxAge >= 0) {
                    builder.expiresAt(System.currentTimeMillis() + storedCookie.maxAge * 1000)
                }
                cookies.add(builder.build())
            }
        }

        return cookies
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Response cookies are not stored by this jar
    }

    /**
     * Parse a Cookie header string and add cookies to CookieStore.
     */
    fun parseCookieHeader(cookie: String, url: String) {
        // Runs asynchronously, so the cookies may not be stored yet when this method returns.
        CoroutineScope(dispatcher).launch {
            val httpCookies: List<HttpCookie> = HttpCookie.parse(cookie)
            for (newCookie in httpCookies) {
                // A cookie without its own domain takes the url's host as its domain.
                val cookieDomain = newCookie.domain ?: (URI(url).host ?: url)
                newCookie.setDomain(cookieDomain)

                CookieStore.instance.add(newCookie)
            }
        }
    }
}
