/*
 * Listener for page data and close events, and both methods default to doing nothing.
 */
package com.calbeza.mainmodule

interface PageDataListener {
    fun onPageData(pageData: String) {}

    fun onClose() {}
}
