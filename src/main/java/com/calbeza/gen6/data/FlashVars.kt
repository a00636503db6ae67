package com.calbeza.gen6.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * The site configuration values ("flash vars") of a gaming-configuration reply. The body is JSON;
 * every named value in it, at any depth, can be read by its name, e.g. "ODDS_FORMAT". A body that
 * is not JSON (or "") gives no values, so every getter returns null.
 */
class FlashVars(body: String) {

    private val values = HashMap<String, Any>()

    init {
        try {
            collect(JSONObject(body))
        } catch (e: Exception) {
            // not a JSON object: no values
        }
    }

    /**
     * The first value met under a name wins; objects and arrays are kept as well as walked.
     */
    private fun collect(json: JSONObject) {
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = json.opt(key) ?: continue
            if (value == JSONObject.NULL) continue
            if (!values.containsKey(key)) values[key] = value
            if (value is JSONObject) collect(value)
            if (value is JSONArray) collectArray(value)
        }
    }

    private fun collectArray(array: JSONArray) {
        for (i in 0 until array.length()) {
            when (val item = array.opt(i)) {
                is JSONObject -> collect(item)
                is JSONArray -> collectArray(item)
            }
        }
    }

    private fun string(name: String): String? {
        val value = values[name] ?: return null
        return value.toString()
    }

    /**
     * "true"/"1" and "false"/"0" (any case); anything else is null.
     */
    private fun boolean(name: String): Boolean? {
        return when (string(name)?.lowercase()) {
            "true", "1" -> true
            "false", "0" -> false
            else -> null
        }
    }

    fun scale(): String? = string("SCALE")
    fun oddsFormat(): String? = string("ODDS_FORMAT")
    fun currencySymbol(): String? = string("CURRENCY_SYMBOL")
    fun currencyCode(): String? = string("CURRENCY_CODE")
    fun currency(): String? = string("CURRENCY")
    fun brand(): String? = string("BRAND")
    fun product(): String? = string("PRODUCT")
    fun domain(): String? = string("DOMAIN")
    fun timeZone(): String? = string("TIME_ZONE")
    fun language(): String? = string("LANGUAGE")
    fun isEnabled(): Boolean? = boolean("FILTER_ENABLED")
    fun region(): String? = string("REGION")
    fun locale(): String? = string("LOCALE")
    fun accountType(): String? = string("ACCOUNT_TYPE")
    fun clientId(): String? = string("CLIENT_ID")
    fun sessionTimeout(): String? = string("SESSION_TIMEOUT")
    fun sessionTimeoutFallback(): String? = string("SESSION_TIMEOUT_FALLBACK")
    fun userType(): String? = string("USER_TYPE")
    fun country(): String? = string("COUNTRY")
    fun ip(): String? = string("IP")
    fun host(): String? = string("HOST")
    fun version(): String? = string("VERSION")
    fun build(): String? = string("BUILD")
    fun origin(): String? = string("ORIGIN")
    fun tracking(): String? = string("TRACKING")
    fun campaign(): String? = string("CAMPAIGN")
    fun partner(): String? = string("PARTNER")
    fun debug(): String? = string("DEBUG")
    fun mode(): String? = string("MODE")
    fun theme(): String? = string("THEME")
    fun skin(): String? = string("SKIN")
    fun betMode(): String? = string("BET_MODE")
    fun layoutType(): Int? = string("LAYOUT_TYPE")?.toIntOrNull()
    fun filterMode(): String? = string("FILTER_MODE")
    fun delay(): String? = string("DELAY")
    fun separator(): String? = string("SEPARATOR")?.takeIf { it.isNotEmpty() }
    fun flag(): Boolean? = boolean("FLAG")
    fun isSeamlessEnabled(): Boolean? = boolean("SEAMLESS_ENABLED")
    fun seamlessFlag(): String? = string("SEAMLESS")
    fun sportIdsCsv(): String? = string("SPORT_IDS")
    fun frequentClassificationsJson(): String? = string("FREQUENT_CLASSIFICATIONS")
    /**
     * The push servers, "host:port" entries separated by commas: the public stream's and the
     * private (session) stream's.
     */
    fun pushRoutes(): String? = string("PUSH_ROUTES")
    fun privatePushRoutes(): String? = string("PRIVATE_PUSH_ROUTES")

    /**
     * A JSON array of ids, or the ids separated by commas.
     */
    fun sportIdList(): List<String>? {
        val value = values["SPORT_ID_LIST"] ?: return null
        if (value is JSONArray) return (0 until value.length()).map { value.get(it).toString() }
        return value.toString().split(",").filter { it.isNotEmpty() }
    }

    /**
     * Page ratings as a JSON object of numbers, e.g. {"G":1}; values that are not numbers are
     * left out.
     */
    fun ratingsMap(): Map<String, Int>? {
        val value = values["RATINGS"] ?: return null
        val json = value as? JSONObject ?: try { JSONObject(value.toString()) } catch (e: Exception) { return null }
        val result = HashMap<String, Int>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            json.opt(key)?.toString()?.toIntOrNull()?.let { result[key] = it }
        }
        return result
    }

    val serviceUrl: String? get() = string("SERVICE_URL")
    val serviceKey: String? get() = string("SERVICE_KEY")
    val geoEnabled: Boolean? get() = boolean("GEO_ENABLED")
    val geoRequired: Boolean? get() = boolean("GEO_REQUIRED")
    val geolocationEnabled: Boolean? get() = boolean("GEOLOCATION_ENABLED")
    val geoAndroidProvider: String? get() = string("GEOANDROID_PROVIDER")
}
