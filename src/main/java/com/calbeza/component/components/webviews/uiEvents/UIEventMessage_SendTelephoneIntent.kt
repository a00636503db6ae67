/*
 * Wraps a telephone URL in a Bundle under URL_KEY as the data of a WEBVIEW_SEND_TELEPHONE_INTENT
 * event. getTelephoneNumber reads it back from there, and its cast fails if the data object is not
 * a Bundle.
 */
package com.calbeza.component.components.webviews.uiEvents

import android.os.Bundle

import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

@Parcel
class UIEventMessage_SendTelephoneIntent : UIEventMessage<Any?> {

    constructor() : super()

    constructor(telephoneNumberURL: String) : super(UIEventMessageType.WEBVIEW_SEND_TELEPHONE_INTENT, encodeURL(telephoneURL = telephoneNumberURL))

    fun getTelephoneNumber(): String? = (getDataObject() as Bundle).getString(URL_KEY)

    companion object {
        fun encodeURL(telephoneURL: String): Bundle = Bundle().apply {
            putString(URL_KEY, telephoneURL)
        }

        const val URL_KEY = "URL_KEY"
    }
}
