package com.calbeza.gen6.data

/**
 * Immutable topic and message pair; the getters return its two properties, and toString labels it
 * SendQueue.
 */
data class TopicMessage(val topic: String, val message: String) {
    public fun getTopicName(): String{
        return topic
    }
    public fun getBodyText(): String{
        return message
    }

    override fun toString(): String {
        return "SendQueue(topic=" + topic + ", message=" + message + ")"
    }
}
