/*
 * Carries the optional fields of a casino message; every property is nullable and defaults to
 * null, so an absent value stays null.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.DataObject

@DataObject
data class CasinoPayload (
    var message: String? = null,
    var url: String? = null,
    var show_demo: Boolean? = null,
    var returnUrl: String? = null,
    var session: String? = null,
    var notificationSequence: String? = null,
    var shouldShowTheCard: Boolean? = null,
    var phone: String? = null
)
