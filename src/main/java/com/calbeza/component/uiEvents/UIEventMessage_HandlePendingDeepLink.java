/*
 * Carries no payload; the constructor taking a message type posts the event on the bus straight
 * away.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_HandlePendingDeepLink extends UIEventMessage<Object> {

    public UIEventMessage_HandlePendingDeepLink() {

    }

    public UIEventMessage_HandlePendingDeepLink(UIEventMessageType uiEventMessageType) {
        super(uiEventMessageType);
    }

}
