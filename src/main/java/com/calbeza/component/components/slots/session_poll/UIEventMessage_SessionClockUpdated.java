/*
 * UI event message with no payload of its own. It is built either empty or with a message type
 * handed to UIEventMessage. A null type throws NullPointerException, but only after the superclass
 * constructor has run.
 */
package com.calbeza.component.components.slots.session_poll;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_SessionClockUpdated extends UIEventMessage<Object> {
    public static final int $stable = 0;

    public UIEventMessage_SessionClockUpdated() {}

    public UIEventMessage_SessionClockUpdated(UIEventMessageType messageType) {
        super(messageType);
        Intrinsics.checkNotNullParameter(messageType, "messageType");
    }
}
