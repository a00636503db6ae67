package com.calbeza.gen6.cookies

import android.content.Context
import android.content.SharedPreferences
import android.webkit.CookieManager
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpCookie
import java.net.URI
import java.net.URL
import java.util.IdentityHashMap

/**
 * The app's persistent cookie jar, keyed by cookie domain. A cookie may hold sub-keys in its value,
 * as in "name=k1=v1&k2=v2", read and written one key at a time. Every change is saved, and cookies
 * written here are also handed to the WebView cookie manager so that pages see them.
 */
class CookieStore private constructor() {

    private val cookiesByDomain = LinkedHashMap<String, MutableList<HttpCookie>>()

    private val expiryTimes = IdentityHashMap<HttpCookie, Long>()

    private var preferences: SharedPreferences? = null

    /**
     * The cookie domain of the current site; reads and writes without a domain use it.
     */
    var defaultDomain: String = ""
        private set

    var sessionId: String? = null
        set(value) {
            field = value
            preferences?.edit()?.putString(SESSION_ID_KEY, value)?.apply()
        }

    var deviceId: String? = null
        set(value) {
            field = value
            preferences?.edit()?.putString(DEVICE_ID_KEY, value)?.apply()
        }

    fun initialize(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Replaces the cookies held in memory with the saved ones, dropping any that have expired.
     */
    @Synchronized
    fun restore() {
        val prefs = preferences ?: return
        cookiesByDomain.clear()
        expiryTimes.clear()
        val now = System.currentTimeMillis()
        val saved = JSONArray(prefs.getString(COOKIES_KEY, "[]"))
        for (i in 0 until saved.length()) {
            val entry = saved.getJSONObject(i)
            val cookie = HttpCookie(entry.getString("name"), entry.getString("value"))
            cookie.domain = entry.optString("domain").takeIf { it.isNotEmpty() }
            cookie.path = entry.optString("path").takeIf { it.isNotEmpty() }
            cookie.secure = entry.optBoolean("secure")
            val expiry = entry.optLong("expiry", -1L)
            if (expiry >= 0) {
                if (expiry <= now) continue
                cookie.maxAge = (expiry - now) / 1000
            }
            expiryTimes[cookie] = expiry
            domainList(cookie.domain ?: "").add(cookie)
        }
        sessionId = prefs.getString(SESSION_ID_KEY, null)
        deviceId = prefs.getString(DEVICE_ID_KEY, null)
    }

    fun setDomain(url: URL) {
        setDomain(url.host)
    }

    /**
     * Takes a host name or a cookie domain, e.g. "www.site.com" or ".site.com".
     */
    fun setDomain(domain: String) {
        defaultDomain = if (domain.startsWith(".")) domain else cookieDomain(domain)
    }

    /**
     * The live cookies that apply to the uri's host.
     */
    @Synchronized
    fun get(uri: URI): List<HttpCookie> {
        val host = uri.host ?: return emptyList()
        return cookiesByDomain.entries
            .filter { (domain, _) -> domain == host || HttpCookie.domainMatches(domain, host) }
            .flatMap { it.value }
            .filter { !it.hasExpired() }
    }

    @Synchronized
    fun getCookies(): List<HttpCookie> = cookiesByDomain.values.flatten().filter { !it.hasExpired() }

    /**
     * A cookie with the same name and domain is replaced.
     */
    @Synchronized
    fun add(cookie: HttpCookie) {
        val cookies = domainList(cookie.domain ?: defaultDomain)
        cookies.removeAll { it.name == cookie.name }
        cookies.add(cookie)
        expiryTimes[cookie] = if (cookie.maxAge >= 0) System.currentTimeMillis() + cookie.maxAge * 1000 else -1L
        save()
        shareWithWebViews(cookie)
    }

    /**
     * Removes every cookie, here and in the WebViews.
     */
    @Synchronized
    fun clear() {
        cookiesByDomain.clear()
        save()
        CookieManager.getInstance().removeAllCookies(null)
    }

    /**
     * Removes the cookies kept for the url's cookie domain.
     */
    @Synchronized
    fun clear(url: URL) {
        cookiesByDomain.remove(cookieDomain(url.host))
        cookiesByDomain.remove(url.host)
        save()
    }

    /**
     * The cookie's value, or one sub-key of it when subKey is given and not empty.
     */
    @Synchronized
    fun read(name: String, subKey: String? = null, domain: String = defaultDomain): String? {
        val cookie = cookiesByDomain[domain]?.firstOrNull { it.name == name && !it.hasExpired() } ?: return null
        if (subKey.isNullOrEmpty()) return cookie.value
        return parseSubKeys(cookie.value)[subKey]
    }

    /**
     * Sets the cookie's value, or one sub-key of it when subKey is given and not empty, keeping
     * the other sub-keys.
     */
    @Synchronized
    fun write(name: String, subKey: String?, value: String, domain: String = defaultDomain) {
        val existing = cookiesByDomain[domain]?.firstOrNull { it.name == name }
        val newValue = if (subKey.isNullOrEmpty()) {
            value
        } else {
            val subKeys = parseSubKeys(existing?.value.orEmpty())
            subKeys[subKey] = value
            subKeys.entries.joinToString("&") { "${it.key}=${it.value}" }
        }
        val cookie = HttpCookie(name, newValue).apply {
            this.domain = domain
            path = existing?.path ?: "/"
            maxAge = existing?.maxAge ?: -1
        }
        add(cookie)
    }

    private fun parseSubKeys(value: String): LinkedHashMap<String, String> {
        val subKeys = LinkedHashMap<String, String>()
        value.split("&").filter { it.contains("=") }.forEach {
            subKeys[it.substringBefore("=")] = it.substringAfter("=")
        }
        return subKeys
    }

    private fun domainList(domain: String): MutableList<HttpCookie> =
        cookiesByDomain.getOrPut(domain) { mutableListOf() }

    private fun save() {
        val prefs = preferences ?: return
        val now = System.currentTimeMillis()
        val saved = JSONArray()
        val liveExpiryTimes = IdentityHashMap<HttpCookie, Long>()
        for ((domain, cookies) in cookiesByDomain) for (cookie in cookies.filter { !it.hasExpired() }) {
            val expiry = expiryTimes[cookie] ?: if (cookie.maxAge >= 0) now + cookie.maxAge * 1000 else -1L
            liveExpiryTimes[cookie] = expiry
            saved.put(JSONObject().apply {
                put("name", cookie.name)
                put("value", cookie.value)
                put("domain", domain)
                put("path", cookie.path ?: "")
                put("secure", cookie.secure)
                put("expiry", expiry)
            })
        }
        expiryTimes.clear()
        expiryTimes.putAll(liveExpiryTimes)
        prefs.edit().putString(COOKIES_KEY, saved.toString()).apply()
    }

    private fun shareWithWebViews(cookie: HttpCookie) {
        val domain = cookie.domain ?: return
        val header = StringBuilder("${cookie.name}=${cookie.value}; domain=$domain; path=${cookie.path ?: "/"}")
        if (cookie.maxAge >= 0) header.append("; max-age=${cookie.maxAge}")
        CookieManager.getInstance().setCookie("https://${domain.trimStart('.')}", header.toString())
    }

    companion object {
        private const val PREFERENCES_NAME = "CookieStore"
        private const val COOKIES_KEY = "cookies"
        private const val SESSION_ID_KEY = "sessionId"
        private const val DEVICE_ID_KEY = "deviceId"

        val instance: CookieStore by lazy { CookieStore() }
    }
}
