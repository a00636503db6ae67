/*
 * Holds a message's type, its topic and its raw payload bytes.
 */
package com.calbeza.gen6.net

class PubSubMessage(
    val messageType: MessageType,
    val topic: String,
    val message: ByteArray)
