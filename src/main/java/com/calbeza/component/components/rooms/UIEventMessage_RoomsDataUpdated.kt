/*
 * A UI event whose payload is a Bundle of flags and counts about a rooms update. Each getter reads
 * its entry using one of the companion keys, so the code that builds the Bundle must use the same
 * keys.
 */
package com.calbeza.component.components.rooms

import android.os.Bundle

import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

@Parcel
class UIEventMessage_RoomsDataUpdated: UIEventMessage<Any> {
    companion object{
        const val FEEDUPDATE_KEY = "FEEDUPDATE"
        const val REMOVED_KEY = "REMOVED"
        const val IS_UNSUPPORTED_CURRENCY_ERROR = "IS_UNSUPPORTED_CURRENCY_ERROR"
    }

    constructor(): super()
    constructor(messageType: UIEventMessageType, data: Bundle): super(messageType, data)

    fun getIsUnsupportedCurrencyError(): Boolean {
        // The cast throws if the payload is not a Bundle. A missing key reads as false.
        return (dataObject as Bundle).getBoolean(IS_UNSUPPORTED_CURRENCY_ERROR, false)
    }

    fun isFeedUpdated(): Boolean {
        return (dataObject as Bundle).getBoolean(FEEDUPDATE_KEY, false)
    }

    fun removedCount(): Int {
        // Gives 0 when the sender did not put a removed count in the Bundle.
        return (dataObject as Bundle).getInt(REMOVED_KEY, 0)
    }
}
