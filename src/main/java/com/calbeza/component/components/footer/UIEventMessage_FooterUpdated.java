/*
 * Signals a footer update as a UI event message built from a message type alone. The type comes
 * from the caller rather than being fixed here, and it is checked for null only after the
 * superclass constructor has taken it.
 */
package com.calbeza.component.components.footer;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_FooterUpdated extends UIEventMessage<Object> {
    public static final int $stable = 0;

    public UIEventMessage_FooterUpdated() {}

    public UIEventMessage_FooterUpdated(UIEventMessageType messageType) {
        super(messageType);
        Intrinsics.checkNotNullParameter(messageType, "messageType");
    }
}
