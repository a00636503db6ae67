/*
 * A payload-free UI event message carrying only its message type. The constructor hands the type
 * to the superclass and then rejects null; the no-argument constructor sets nothing itself.
 */
package com.calbeza.component.components.home_page;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_HomePageUpdate extends UIEventMessage<Object> {

    public static final int $stable = 0;

    public UIEventMessage_HomePageUpdate() {
    }

    public UIEventMessage_HomePageUpdate(UIEventMessageType messageType) {
        super(messageType);
        Intrinsics.checkNotNullParameter(messageType, "messageType");
    }
}
