/*
 * Builds request URLs for page topics, fetches each through its own PullDataCallback, and turns
 * responses into decoded messages. requestPage builds the URL from config, metrics, flags and
 * extra variables, then stores the callback in modules, cancelling any earlier one for the same
 * topic. Each callback reports back through onPullData or onPullError. onPullData splits and
 * decodes the body on an IO coroutine, then on the main thread submits the deltas, refreshes the
 * cache and tells the listener. The cache lives in the companion, so all instances share it.
 */
package com.calbeza.gen6.data

import android.net.Uri
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.calbeza.gen6.net.HttpClient

class PullDataProcessor : PullDataDelegate {
    /**
     * Gets onPageLoaded only after the cache has been updated, and onPageError on failure; when it
     * is null, nobody is notified.
     */
    var listener: PullDataListener? = null

    /**
     * Built once on first use, so later changes to the state, country or group ids are not picked
     * up.
     */
    private val customParams: String by lazy {
        buildSessionParams()
    }
    /**
     * Holds the callbacks for requests still in flight, keyed by page topic, with at most one per
     * topic.
     */
    private val modules: MutableMap<String, PullDataCallback> by lazy {  mutableMapOf() }

    /**
     * Starts with the group id when one is set, but every filter mode branch assigns rather than
     * appends, so a non-null filterMode replaces it. Example: with group 5, country 7 and
     * FILTER_MODE_COUNTRY, an enabled filter gives "&cgid=5&ctid=7" and a disabled one gives
     * "&ctid=7".
     */
    private fun buildFilterQuery(): String {
        var query = ""

        if (AppState.metrics.countryGroupId.isNotEmpty()) {
            query += "&cg=" + AppState.metrics.countryGroupId
        }

         AppState.metrics.filterMode?.let {filter ->
            if (AppState.metrics.isFilterEnabled) {
                when (filter) {
                    FilterMode.FILTER_MODE_COUNTRY_GROUP -> query =
                        "&cgid=" + AppState.metrics.countryGroupId
                    FilterMode.FILTER_MODE_COUNTRY -> query =
                        "&cgid=" + AppState.metrics.countryGroupId + "&ctid=" +
                                AppState.metrics.countryId
                    FilterMode.FILTER_MODE_COUNTRY_STATE -> query =
                        "&cgid=" + AppState.metrics.countryGroupId + "&ctid=" +
                                AppState.metrics.countryId +
                                "&csid=" + AppState.metrics.countryStateId
                }
                } else {
                    when (filter) {
                        FilterMode.FILTER_MODE_COUNTRY_GROUP -> query =
                            "&cgid=" + AppState.metrics.countryGroupId
                        FilterMode.FILTER_MODE_COUNTRY -> query =
                            "&ctid=" + AppState.metrics.countryId
                        FilterMode.FILTER_MODE_COUNTRY_STATE -> query =
                            "&csid=" + AppState.metrics.countryStateId
                    }
                }
        }

        return query
    }

    override fun onPullData(pageTopic: String, data: ByteArray) {
        // If the bytes cannot be converted, the method returns before the topic is removed from
        // modules or cache.
        val responseString = try {
            String(data, Charsets.UTF_8)
        } catch (e: Exception) {
            AppState.logger.error("Cannot convert response to string")
            return
        }

        //remove the page from active modules
        modules.remove(pageTopic)

        //remove the page from cached pages
        cache.remove(pageTopic)

        // Filled on the IO coroutine and read only after the work hands off to the main coroutine.
        val dataCollection = ArrayList<DataMessage>()
        val decoded = ArrayList<Pair<DataMessage, String>>()

        CoroutineScope(Dispatchers.IO).launch {
            // Segments are separated by the backspace character.
            val topics = responseString.split("\b")

            // Drops trailing empty segments and keeps inner ones. For example, "A", backspace,
            // "B", backspace splits into A, B and an empty part; startIndex is 1, so two segments
            // remain.
            val startIndex = topics.indexOfLast { it.isNotEmpty() }
            val subTopics: List<String> = if (startIndex >= 0) topics.take(startIndex + 1) else emptyList()
            subTopics.forEachIndexed { index, topic ->

                //obtain topic id if multiple exist
                val topicValue = if (subTopics.size == 1) pageTopic else
                {
                    val itIndex = topic.indexOf("IT=")
                    // The id runs from "IT=" up to the next ';', or to the end if there is none.
                    // If "IT=" is absent the id is empty.
                    if (itIndex == -1) "" else topic.substring(itIndex + 3).substringBefore(";")
                }
                //submit for decoding
                val messages= logger.decodeSingle(topic.toByteArray(Charsets.UTF_8), topicValue)
                messages.forEach { decoded.add(Pair(it, topicValue)) }

                //collect messages only when multiple topics exist
                if( subTopics.size > 1) {
                    // A single-segment page collects nothing, so its cache entry becomes an empty
                    // list.
                    dataCollection.addAll(messages)
                }
            }
            // The store updates, the cache write and the listener call all run on the main thread,
            // after every segment is decoded.
            CoroutineScope(Dispatchers.Main).launch {
                // the decoded stems go into the store before anyone hears the page has loaded
                for ((message, topic) in decoded) logger.submitDelta(message, topic, pageTopic, true) {}
                cache[pageTopic] = dataCollection
                listener?.onPageLoaded(pageTopic)
            }
        }
    }

    override fun onPullError(pageTopic: String, error: String) {
        listener?.onPageError(pageTopic)
    }

    /**
     * Removes the in-flight request for the topic and cancels it; an unknown topic does nothing.
     */
    fun cancelPage(pageTopic: String) {
        modules.remove(pageTopic)?.cancel()
    }

    fun requestPage(pageTopic: String, additionalVariables: Map<String, String>? = null, customUrl: String? = null, opt_flags: SubscriptionFlags = SubscriptionFlags.NONE) {
        // format request to server
        var baseUrl = AppState.config.domain.toString() + AppState.config.apiLocation
        // The filter query may be replaced by the session params below, and it is appended after
        // the standard parameters.
        var query = buildFilterQuery()

        // A URL with a host is used as given. A path starting with '/' is appended to
        // the domain, and any other path is joined with '/'.
        customUrl?.let { urlString ->
            val uri = Uri.parse(urlString)
            if (uri.host != null) {
                baseUrl = uri.toString()
            } else if (urlString[0] == '/') {
                baseUrl = AppState.config.domain.toString() + urlString
            } else {
                baseUrl = AppState.config.domain.toString() + "/" + urlString
            }
        }

        if (opt_flags contains  SubscriptionFlags.USE_CUSTOM_PARAMS) {
            query = customParams
        }

        if (!baseUrl.contains("?")) {
            baseUrl += "?"
        }

        // add the query parameters
        if (!(opt_flags contains SubscriptionFlags.SUPPRESS_STANDARD_QS_PARAMS)) {
            // If the URL already holds a percent escape, its existing query is dropped before the
            // standard parameters are added; for example "path?x=%20" becomes "path?".
            if (baseUrl.contains("%")) {
                baseUrl = baseUrl.split("?")[0] + "?"
            }

            // Only pageTopic is URL-encoded; the metric values are inserted as they are.
            baseUrl += "lid=" + AppState.metrics.languageId + "&zid=" + AppState.metrics.timeZone +
                    "&pd=" + URLEncoder.encode(pageTopic, "utf-8") + "&cid=" + AppState.metrics.countryId
        }

        // append the filter url
        baseUrl += query

        // add any additional url variables
        additionalVariables?.forEach {
            // Keys and values are appended without encoding.
            baseUrl += "&${it.key}=${it.value}"
        }

        // The new request starts before it is recorded in modules.
        val pageModule = PullDataCallback(pageTopic, this)
        pageModule.request(baseUrl, HttpClient.RequestOptions())
        // Replaces and cancels any earlier request stored for the same topic.
        modules.put(pageTopic, pageModule)?.cancel()
    }

    companion object {
        /**
         * Shared by all instances. An entry is removed when a response arrives and set again once
         * decoding finishes, so readers can get null in between.
         */
        private val cache = mutableMapOf<String, ArrayList<DataMessage>>()

        fun getCachedPages(topic: String): ArrayList<DataMessage>? {
            return cache.get(topic)
        }

        /**
         * Always emits all three ids, even when they are empty.
         */
        private fun buildSessionParams(): String {
            val sid = AppState.metrics.countryStateId
            val ctid = AppState.metrics.countryId
            val cgid = AppState.metrics.countryGroupId
            return "&csid=" + sid + "&ctid=" + ctid + "&cgid=" + cgid
        }

    }

}
