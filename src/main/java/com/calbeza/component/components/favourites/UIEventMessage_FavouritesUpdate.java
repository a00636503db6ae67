package com.calbeza.component.components.favourites;

import a2.c_2;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_FavouritesUpdate extends UIEventMessage<Object> {

    public static final int $stable = 0;

    public UIEventMessage_FavouritesUpdate() {
    }

    public UIEventMessage_FavouritesUpdate(UIEventMessageType messageType) {
        // Only a message type is passed, with no data. The caller chooses the type.
        super(messageType);
        c_2.j0(messageType, "messageType");
    }

}
