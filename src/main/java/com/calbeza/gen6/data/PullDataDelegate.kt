/*
 * Receives the raw response bytes or an error string for a page topic.
 */
package com.calbeza.gen6.data

interface PullDataDelegate {
    fun onPullData(pageTopic: String, data: ByteArray)

    fun onPullError(pageTopic: String, error: String)
}
