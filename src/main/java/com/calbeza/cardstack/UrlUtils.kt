package com.calbeza.cardstack

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.toHostWithScheme

object UrlUtils {

    /**
     * Returns the text before the first '+': "a+b" gives "a", and empty input gives "".
     */
    fun firstUrlSegment(url: String): String {
        if (url.isNotEmpty()) {
            val urlComponents = url.split("+")
            return urlComponents[0]
        }

        return ""
    }

    /**
     * The site's scheme and host with one subdomain swapped for another, e.g. ("www", "members")
     * gives "https://members.<site>"; no trailing slash.
     */
    fun buildHost(fromSubdomain: String, toSubdomain: String): String =
        AppState.config.domain.toHostWithScheme().replace(fromSubdomain, toSubdomain)
}

/**
 * A location hash as page data: "/IP/EV12" gives "#IP#EV12".
 */
fun hashToPageData(hash: String): String = hash.replace("/", "#")
