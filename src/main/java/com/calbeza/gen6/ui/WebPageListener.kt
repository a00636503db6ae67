/*
 * Callbacks that WebPageClient forwards. None has a default, so implementers must supply all
 * three.
 */
package com.calbeza.gen6.ui

interface WebPageListener {
    fun shouldOverrideUrl(uri: String, isMainFrame: Boolean): Boolean

    fun onPageStarted(url: String)
    fun onPageFinished(url: String)
}
