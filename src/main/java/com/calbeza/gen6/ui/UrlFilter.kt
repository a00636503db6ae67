/*
 * Lets implementers veto URLs, and by default blocks none.
 */
package com.calbeza.gen6.ui

interface UrlFilter {
    fun shouldBlockUrl(url: String): Boolean = false
}
