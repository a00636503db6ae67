package com.calbeza.gen6.net

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Holds the one OkHttpClient that every HttpClient sends through, with the app's cookie jar.
 */
object HttpClientFactory {
    private val interceptors = mutableListOf<Interceptor>()

    @Volatile
    private var current: OkHttpClient? = null

    val client: OkHttpClient
        get() = current ?: synchronized(this) {
            current ?: build().also { current = it }
        }

    /**
     * The client is rebuilt, so requests made from now on pass through the interceptor.
     */
    fun addInterceptor(interceptor: Interceptor) {
        synchronized(this) {
            interceptors.add(interceptor)
            current = null
        }
    }

    private fun build(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .cookieJar(OkHttpCookieJar())
            .retryOnConnectionFailure(true)
        interceptors.forEach { builder.addInterceptor(it) }
        return builder.build()
    }
}
