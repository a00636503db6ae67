package com.calbeza.mainmodule

/**
 * Interface for delegates that track and filter message topics.
 */
internal interface TopicDelegate {
    /**
     * Check if the given topic is allowed to be processed.
     * @param topic The topic to be tested.
     * @return True if the topic is allowed, false otherwise.
     */
    fun isTopicAllowed(topic: String): Boolean

    /**
     * Register a new topic to be handled.
     * @param topic The topic to register.
     */
    fun registerTopic(topic: String)
}
