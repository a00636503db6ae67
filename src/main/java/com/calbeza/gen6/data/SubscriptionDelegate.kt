/*
 * Declares the callbacks for messages, resets and stream status; implementers override only those
 * they need.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.net.PubSubMessage

/**
 * Every callback defaults to doing nothing.
 */
interface SubscriptionDelegate {

    fun onStreamMessage(message: PubSubMessage) {

    }

    fun onPushMessage(message: PubSubMessage) {

    }

    fun onReset() {

    }

    fun onStreamStatus(info: AttributeStore) {

    }
}
