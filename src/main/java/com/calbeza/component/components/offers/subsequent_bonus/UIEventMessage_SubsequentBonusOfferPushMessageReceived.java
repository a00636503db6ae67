package com.calbeza.component.components.offers.subsequent_bonus;

import a2.NullChecks;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_SubsequentBonusOfferPushMessageReceived extends UIEventMessage<Object> {

    public static final int $stable = 0;

    public UIEventMessage_SubsequentBonusOfferPushMessageReceived() {
    }

    public UIEventMessage_SubsequentBonusOfferPushMessageReceived(UIEventMessageType messageType) {
        super(messageType, null, true);
        NullChecks.j0(messageType, "messageType");
    }
}
