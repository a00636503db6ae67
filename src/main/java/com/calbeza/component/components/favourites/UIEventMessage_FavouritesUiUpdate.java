/*
 * UI event message with the fixed type FAVOURITES_UI_UPDATE whose payload is the given command
 * object. The check after super(...) makes a null command throw NullPointerException.
 */
package com.calbeza.component.components.favourites;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_FavouritesUiUpdate extends UIEventMessage<Object> {

    public static final int $stable = 0;

    public UIEventMessage_FavouritesUiUpdate() {
    }

    public UIEventMessage_FavouritesUiUpdate(Object command) {
        super(UIEventMessageType.FAVOURITES_UI_UPDATE, command);
        Intrinsics.checkNotNullParameter(command, "command");
    }

}
