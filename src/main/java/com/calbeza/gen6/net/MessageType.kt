package com.calbeza.gen6.net

/**
 * Record types of the push stream. The value is the record's first byte on the wire and is also
 * what the web pages receive as the message type.
 */
enum class MessageType(val value: Byte) {
    INITIAL_TOPIC_LOAD(20),
    DELTA(21),
    SUBSCRIBE(22),
    UNSUBSCRIBE(23),
    COMMAND(36),
    CONNECTION_RESPONSE(100);

    companion object {
        fun fromValue(value: Byte): MessageType? = values().firstOrNull { it.value == value }
    }
}
