/*
 * Carries no data; the typed constructor posts it on construction.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_OfferUpdate extends UIEventMessage<Object>{
    public UIEventMessage_OfferUpdate() {}
    public UIEventMessage_OfferUpdate(UIEventMessageType uiEventType) {super(uiEventType);}
}
