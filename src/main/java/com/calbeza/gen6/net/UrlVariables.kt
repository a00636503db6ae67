package com.calbeza.gen6.net

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Name/value pairs encoded as "a=1&b=2", in the order they were added.
 */
class UrlVariables() {
    private val values = LinkedHashMap<String, String>()

    /**
     * Reads an encoded string such as "a=1&b=x%20y"; a pair without "=" gets an empty value.
     */
    constructor(encoded: String) : this() {
        encoded.removePrefix("?").split("&").filter { it.isNotEmpty() }.forEach { pair ->
            val name = pair.substringBefore("=")
            val value = if (pair.contains("=")) pair.substringAfter("=") else ""
            values[URLDecoder.decode(name, "UTF-8")] = URLDecoder.decode(value, "UTF-8")
        }
    }

    fun add(name: String, value: String) {
        values[name] = value
    }

    override fun toString(): String = values.entries.joinToString("&") {
        URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
    }
}
