/*
 * Assigns a fixed integer code to each request kind.
 */
package com.calbeza.sportsbook

enum class RequestCode(val requestCode: Int) {
    CARD_IO(1),
    CUSTOM_TABS(2)
}
