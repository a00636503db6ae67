/*
 * A UI event message that carries only its message type and no data, built with a null payload and
 * a fixed true flag passed to UIEventMessage.
 */
package com.calbeza.component.components.offers.subsequent_bonus;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_SubsequentBonusOfferPushMessageReceived extends UIEventMessage<Object> {

    public static final int $stable = 0;

    public UIEventMessage_SubsequentBonusOfferPushMessageReceived() {
    }

    /**
     * The null check runs after super, so UIEventMessage has already received a null messageType
     * before the exception is thrown.
     */
    public UIEventMessage_SubsequentBonusOfferPushMessageReceived(UIEventMessageType messageType) {
        super(messageType, null, true);
        Intrinsics.checkNotNullParameter(messageType, "messageType");
    }
}
