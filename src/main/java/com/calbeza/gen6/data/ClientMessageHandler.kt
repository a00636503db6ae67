/*
 * Callbacks that take private-stream messages, split into balance updates and others.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.net.PubSubMessage

interface ClientMessageHandler {
    fun handleMessage(message: PubSubMessage)
    fun handleBalanceUpdate(message: PubSubMessage)
}
