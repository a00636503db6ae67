package com.calbeza.gen6.util

import com.calbeza.gen6.net.HttpClientFactory

/**
 * The responses the shared HTTP client keeps.
 */
object RequestCache {
    /**
     * Drops every kept response, so the next requests go to the server.
     */
    fun clear() {
        HttpClientFactory.client.cache?.evictAll()
    }
}
