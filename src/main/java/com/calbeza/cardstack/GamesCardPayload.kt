package com.calbeza.cardstack

import com.calbeza.gen6.data.DataObject

/**
 * The "gaming" message of a game card. x, y, w and h give the area of a Gaming_ShareScreen
 * capture and default to 0; text is the share text. Every other field defaults to null.
 */
@DataObject
data class GamesCardPayload (
    var message: String? = null,
    var url: String? = null,
    var returnUrl: String? = null,
    var session: String? = null,
    var notificationSequence: String? = null,
    var x: Double = 0.0,
    var y: Double = 0.0,
    var w: Double = 0.0,
    var h: Double = 0.0,
    var text: String? = null
)
