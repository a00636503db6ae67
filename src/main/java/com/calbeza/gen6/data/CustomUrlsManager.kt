/*
 * Fetches custom URL entries and gives each registered callback the entry that matches its page
 * data. All state lives in the companion, so the pages, callbacks and loading flag are shared by
 * every caller. fetch allows one request at a time. A parsed response replaces pages and then
 * notifies callbacks, and register answers at once when a loaded match already exists.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.net.UserAgent
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class CustomUrlsManager {
    companion object {
        private var callbacks: MutableList<CustomUrlsCallback> = mutableListOf()
        private val pages = arrayListOf<SubscriptionData>()

        private var loading = false

        internal fun fetch() {
            if (loading) return                                                         // Already waiting for response, abort.

            loading = true

            // Keeps the user agent's part after '-' only when there is exactly one dash: 'a-b'
            // gives '-b', while 'a' or 'a-b-c' gives an empty suffix.
            val version = UserAgent.debugUserAgent().split("-").let { if (it.size == 2) "-" + it[1] else "" }
            val endpoint = "${AppState.config.domain.toHostWithScheme()}/appconfigapi/gen6${version}/android/1/customurls/"

            val client = HttpClient()
            client.request(endpoint, HttpClient.RequestOptions())
            // On success, parseResponse clears loading; on failure, onError clears it, so either
            // outcome lets a later fetch run.
            client.onSuccess { data -> parseResponse(data) }
            client.onError { e ->
                logRequestFailure(e)
                loading = false
            }
        }

        private fun logRequestFailure(e: String) {
            val description = "AppConfigApi request failed"
            AppState.logger.error(description, mapOf("Error: " to e))
        }

        private fun parseResponse(data: ByteArray) {
            try {
                // Parse response string into data objects
                val response = Gson().fromJson(String(data), AppConfigResponse::class.java)
                // Entries replace those of the previous response, and an unknown FL code leaves flag null.
                pages.clear()
                response.flags?.forEach { data ->
                    val flag = SubscriptionFlags.values().find { it.rawValue == data.FL }
                    pages.add(SubscriptionData(data.PD, data.UR, flag))
                }
                // Send parsed data to registered callbacks
                for (i in callbacks.count()-1 downTo 0) {
                    // Walks backwards so a callback that unregisters itself inside onResult does
                    // not shift callbacks still to be visited; callbacks stay registered and are
                    // notified again on later responses.
                    callbacks[i].onResult(findPage(callbacks[i].pageData))
                }
            } catch (e: JsonSyntaxException) {
                AppState.logger.error("The response returned from customurls end point can't be parsed into JSON",
                    mapOf("Data: " to String(data), "Error: " to e.toString())
                )
            }
            // Also reached after a JSON error, when pages still hold the previous response.
            loading = false
        }

        /**
         * Returns the first entry whose pageData occurs inside pagedata; for example, entry 'home'
         * matches 'home/live'. Entries with null pageData never match, and an empty page list
         * gives null.
         */
        fun findPage(pagedata: String): SubscriptionData? {
            pages.forEach { page ->
                val pd = page.pageData                                                              // Pagedata that identifies the entry's page
                if(pd != null && pagedata.contains(pd)){                                            // Check is objects pagedata identifies current page
                    return page
                }
            }
            return null
        }

        fun register(delegate: CustomUrlsCallback){
            // A caller that registers while loading, or when no entry matches, waits in callbacks
            // for the next parsed response.
            if(!loading && findPage(delegate.pageData) != null){                        // If response is prepared, immediately return result
                delegate.onResult(findPage(delegate.pageData))
            } else {
                callbacks.add(delegate)                                                                 // Otherwise add callback for the pending response
            }
        }

        fun unregister(delegate: CustomUrlsCallback){
            callbacks.remove(delegate)
        }

    }
}
