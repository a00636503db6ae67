/*
 * Receiver interface for launch URLs, page data and page messages with optional flags.
 */
package com.calbeza.mainmodule

interface PageCallbacks {
    fun onLaunchUrl(launchUrl: String)
    fun onPageData(pageData: String)
    fun onPageMessage(pageData: String, flags: Int?)
}
