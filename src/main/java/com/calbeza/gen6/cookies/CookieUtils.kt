package com.calbeza.gen6.cookies

import java.net.HttpCookie
import java.net.URL

/**
 * The cookie domain shared by a site's hosts: "www.site.com" gives ".site.com". A single-label
 * host or an IP address is its own domain.
 */
fun cookieDomain(host: String): String {
    val labels = host.split(".")
    if (labels.size < 2 || labels.all { label -> label.all { it.isDigit() } }) return host
    val parent = if (labels.size > 2) labels.drop(1) else labels
    return "." + parent.joinToString(".")
}

object CookieUtils {
    /**
     * A copy of the cookie that belongs to the url's cookie domain.
     */
    fun copyFor(cookie: HttpCookie, url: URL): HttpCookie =
        HttpCookie(cookie.name, cookie.value).apply {
            domain = cookieDomain(url.host)
            path = cookie.path ?: "/"
            maxAge = cookie.maxAge
            secure = cookie.secure
            isHttpOnly = cookie.isHttpOnly
        }
}
