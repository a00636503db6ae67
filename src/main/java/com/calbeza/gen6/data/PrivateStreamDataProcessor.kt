/*
 * Routes private-stream messages by the part of the topic after its first underscore: BAL and MSG
 * messages go to the handler, and any other suffix, or a topic with no underscore, goes to the
 * parent processor. Its routes come from the private connection details in the app config. Handler
 * calls start in a main-thread coroutine and are posted through the app dispatcher; while handler
 * is null, BAL and MSG messages reach no one.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.net.ConnectionDetails
import com.calbeza.gen6.net.MessageType
import com.calbeza.gen6.net.PubSubMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PrivateStreamDataProcessor: StreamDataProcessor() {
    /**
     * Created on the first read of parser, so each instance gets its own decoder, labelled with
     * this class's name.
     */
    private val logTag: Lazy<TopicDeltaDecoder> = lazy { TopicDeltaDecoder("PrivateStreamDataProcessor") }

    var handler: ClientMessageHandler? = null

    override val parser: TopicDeltaDecoder
        get() = logTag.value

    override fun getCurrentRoutes(): ArrayList<ConnectionDetails> {
        return AppState.config.privateConnectionDetails
    }

    override fun onMessage(message: PubSubMessage) {
        val index = message.topic.indexOf("_")
        if (index == -1) {
            super.onMessage(message)
            return
        }
        // Only the first underscore counts. "X_BAL" gives "BAL", but "S_abc_BAL" gives "abc_BAL",
        // which matches neither case and goes to super.
        when (message.topic.substring(index + 1)) {
            "BAL" -> {
                // Their initial load answers the subscription, as the parent's does for its topics.
                if (message.messageType == MessageType.INITIAL_TOPIC_LOAD) invalidateSubscriptionTimer(message.topic)
                CoroutineScope(Dispatchers.Main).launch {
                    AppState.dispatcher.post {
                        handler?.handleBalanceUpdate(message)
                    }
                }
            }
            "MSG" -> {
                if (message.messageType == MessageType.INITIAL_TOPIC_LOAD) invalidateSubscriptionTimer(message.topic)
                CoroutineScope(Dispatchers.Main).launch {
                    AppState.dispatcher.post {
                        handler?.handleMessage(message)
                    }
                }
            }
            else -> {
                super.onMessage(message)
            }
        }
    }
}
