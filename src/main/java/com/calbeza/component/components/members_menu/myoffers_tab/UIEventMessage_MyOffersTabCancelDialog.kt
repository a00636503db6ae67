/*
 * Carries an offer dictionary packed in a Bundle as the payload of an event whose type the caller
 * picks, and getMyOffersDictionary unpacks it through OfferDialogModel.
 */
package com.calbeza.component.components.members_menu.myoffers_tab

import android.os.Bundle
import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel
import s6.MyOffersDictionary

@Parcel
class UIEventMessage_MyOffersTabCancelDialog : UIEventMessage<Any> {

    constructor(messageType: UIEventMessageType, offerDictionaryBundle: Bundle)
    : super(messageType, offerDictionaryBundle)

    constructor() : super()

    fun getMyOffersDictionary(): MyOffersDictionary {
        // The cast expects the message to have been built with a Bundle.
        val bundle = dataObject as Bundle
        return OfferDialogModel.getMyOffersTabDictionaryFromBundle(bundle)
    }
}
