package x6

import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

/**
 * The offer dialog provider's message to the open offer dialog (OFFER_DIALOG_PROVIDER_UPDATED
 * with an OfferDialogUiUpdate); posted when made.
 */
@Parcel
class UIEventMessage<T> : com.calbeza.component.uiEvents.UIEventMessage<T> {
    constructor() : super()

    constructor(uiEventType: UIEventMessageType, dataObject: T) : super(uiEventType, dataObject)
}
