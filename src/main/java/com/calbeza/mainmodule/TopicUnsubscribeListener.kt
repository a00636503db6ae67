/*
 * Callback told of each topic name that an unsubscribe message removes.
 */
package com.calbeza.mainmodule

internal interface TopicUnsubscribeListener {
    fun onTopicRemoved(topic: String)
}
