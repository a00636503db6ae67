/*
 * Close options for a transport, each carrying a fixed integer code.
 */
package com.calbeza.gen6.net

enum class CloseMode(val value: Int) {
    NONE(0),
    SEND_CLOSE(1)
}
