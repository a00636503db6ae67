/*
 * Gets told when a page topic has finished loading or has failed.
 */
package com.calbeza.gen6.data

interface PullDataListener {
    fun onPageError(pageTopic: String)

    fun onPageLoaded(pageTopic: String)
}
