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
                // handed to OkHttp's builder.
                builder.domain(storedCookie.domain.removePrefix("."))
                builder.expiresAt(storedCookie.maxAge)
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
                // A cookie without its own domain takes the url string as its domain.
                val cookieDomain = newCookie.domain ?: url
                newCookie.setDomain(cookieDomain)

                CookieStore.instance.add(newCookie)
            }
        }
    }
}
