package com.calbeza.cardstack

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
