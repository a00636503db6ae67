/*
 * Callbacks for page events: a topic, a message, an attribute store, or a reset.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.net.PubSubMessage

interface PageListener {
    fun onPageTopic(pageTopic: String)
    fun onMessage(message: PubSubMessage)
    fun onInfo(info: AttributeStore)
    fun onReset()
}
