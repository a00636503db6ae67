package com.calbeza.gen6.data

import com.calbeza.gen6.net.PubSubMessage

/**
 * Only onPushMessage must be implemented; the stream callbacks default to doing nothing.
 */
interface SubscriptionDelegate {

    fun onStreamMessage(message: PubSubMessage) {

    }

    fun onPushMessage(message: PubSubMessage)

    fun onStreamStatus(info: AttributeStore) {

    }
}
