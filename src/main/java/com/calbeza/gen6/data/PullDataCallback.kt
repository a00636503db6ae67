/*
 * Acts as an HTTP client that registers itself as its own data listener, then forwards each
 * response body or error, tagged with its page topic, to the delegate.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.net.DataListener
import com.calbeza.gen6.net.HttpClient

class PullDataCallback(private val pageTopic: String, private val pullDelegate: PullDataDelegate) : HttpClient(), DataListener {
    init {
        setDataListener(this)
    }

    override fun onData(data: ByteArray) {
        pullDelegate.onPullData(pageTopic, data)
    }

    override fun onError(error: String) {
        pullDelegate.onPullError(pageTopic, error)
    }
}
