package com.calbeza.ashes

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The Ashes interceptor App gives to HttpClientFactory, so every request of the shared HTTP
 * clients passes through it. App loads the native library "ashes365" before building it; the app's
 * code declares no native method of that library, so requests go on unchanged here.
 * AshesSessionListener sets the environment each time the sports configuration arrives.
 */
class AshesInterceptor(private val context: Context) : Interceptor {

    /**
     * Empty until the first sports configuration has been received.
     */
    @Volatile
    private var environment: String = ""

    fun setEnvironment(environment: String) {
        this.environment = environment
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
