package com.calbeza.component.components.offers

import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

/**
 * What the offer dialog tells its host (it was hidden, ...); posted when built.
 */
@Parcel
class OfferDialogEvents : UIEventMessage<Any> {
    constructor() : super()
    constructor(messageType: UIEventMessageType) : super(messageType)

    companion object {
        operator fun invoke(messageType: UIEventMessageType) = OfferDialogEvents(messageType)
    }
}
