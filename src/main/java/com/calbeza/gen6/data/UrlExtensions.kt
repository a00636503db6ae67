package com.calbeza.gen6.data

import java.net.URL

fun URL.toHostWithScheme(): String {
    val host = "${this.protocol ?: ""}://${this.host ?: ""}"
    // URL.port is -1 when no port is written, so it is left out then.
    return if (this.port > 0) "$host:${this.port}" else host
}
