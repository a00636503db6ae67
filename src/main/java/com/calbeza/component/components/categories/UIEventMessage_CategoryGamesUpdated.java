package com.calbeza.component.components.categories;

import a2.c_2;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_CategoryGamesUpdated extends UIEventMessage<Object> {

    public static final int $stable = 0;

    public UIEventMessage_CategoryGamesUpdated() {
    }

    /**
     * Unlike its siblings, the caller picks the message type; the payload is the category's
     * urlFriendlyName.
     */
    public UIEventMessage_CategoryGamesUpdated(UIEventMessageType messageType, String urlFriendlyName) {
        super(messageType, urlFriendlyName);
        c_2.j0(messageType, "messageType");
    }
}
