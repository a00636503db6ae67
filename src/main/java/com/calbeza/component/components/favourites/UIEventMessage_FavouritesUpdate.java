/*
 * UI event message that carries only a caller-chosen type, handed to the one-argument base
 * constructor. The check after super(...) makes a null type throw NullPointerException.
 */
package com.calbeza.component.components.favourites;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_FavouritesUpdate extends UIEventMessage<Object> {

    public static final int $stable = 0;

    public UIEventMessage_FavouritesUpdate() {
    }

    public UIEventMessage_FavouritesUpdate(UIEventMessageType messageType) {
        super(messageType);
        Intrinsics.checkNotNullParameter(messageType, "messageType");
    }

}
