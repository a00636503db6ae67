package com.calbeza.cardstack

/**
 * Supplies a detail panel.
 */
interface DetailProvider {
    /**
     * Returns the detail panel as a WebViewHost.
     */
    fun getDetailPanel(): WebViewHost?
}
