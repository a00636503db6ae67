/*
 * Owns session topics and passes MSG messages from the private processor to delegates'
 * onStreamMessage and BAL updates to onPushMessage. On reset, it moves all subscribers of any
 * topic containing "S_" under one key built from the current session id, then re-adds stream
 * topics. On reconnect, it makes sure that key exists.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.net.PubSubMessage

class SessionDataRouter(
    streamDataProcessor: PrivateStreamDataProcessor,
    pullDataProcessor: PullDataProcessor
): TopicSubscriptionManager(streamDataProcessor, pullDataProcessor), ClientMessageHandler {

    init {
        // Without this, the processor's handler stays null and it drops BAL and MSG messages.
        streamDataProcessor.handler = this
    }

    override fun getSubscribedPushTopics(): ArrayList<String> {
        return arrayListOf()
    }

    override fun handleMessage(message: PubSubMessage) {
        getDelegates().forEach {
            it.onStreamMessage(message)
        }
    }

    override fun handleBalanceUpdate(message: PubSubMessage) {
        getDelegates().forEach{
            it.onPushMessage(message)
        }
    }

    override fun onReset() {
        val sessionSubscriptionsFound: ArrayList<String> = ArrayList()
        val savedSessionTopics: ArrayList<(String) -> Unit> = ArrayList()
        // This is a view of the entries, so iterator.remove() below deletes from topicSubscribers
        // itself.
        val topicsToRemove: MutableSet<MutableMap.MutableEntry<String, ArrayList<(String) -> Unit>>> = topicSubscribers.entries

        //stores subscribers to ensure we don't lose them
        val iterator = topicsToRemove.iterator()
        while(iterator.hasNext()) {
            val entry = iterator.next()
            if(entry.key.contains("S_")){
                sessionSubscriptionsFound.add(entry.key)
                savedSessionTopics.addAll(entry.value)
                iterator.remove()
            }
        }

        val oldSessionToken = CookieStore.instance.sessionId
        // For example, keys S_a and S_b with one subscriber each become one key, S_<current id>,
        // with two subscribers. A null id gives the key "S_".
        topicSubscribers["S_${oldSessionToken ?: ""}"] = savedSessionTopics
        addStreamTopics(topicSubscribers)

        if(sessionSubscriptionsFound.size > 1){
            AppState.logger.info("Attempted to send multiple session to UDP", "sessionSubscriptionsFound: ${sessionSubscriptionsFound.joinToString(",")}")
        }
    }

    override fun reconnect() {
        super.reconnect()
        val currentSessionToken = CookieStore.instance.sessionId
        val sessionSubscriptionsFoundWithCurrentSessionToken = topicSubscribers["S_${currentSessionToken ?: ""}"]

        if(sessionSubscriptionsFoundWithCurrentSessionToken == null) {
            topicSubscribers["S_${currentSessionToken ?: ""}"] = ArrayList()
        }

    }
}
