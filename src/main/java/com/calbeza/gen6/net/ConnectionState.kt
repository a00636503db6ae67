package com.calbeza.gen6.net

enum class ConnectionState(val value: Int) {
    DISCONNECTED(0),
    PENDING(1),
    CONNECTED(2)
}
