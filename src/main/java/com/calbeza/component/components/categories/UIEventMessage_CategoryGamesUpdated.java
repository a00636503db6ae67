/*
 * UI event whose data is a category's friendly name and whose message type the caller chooses. The
 * null check on messageType runs only after the base constructor has already received the value.
 */
package com.calbeza.component.components.categories;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_CategoryGamesUpdated extends UIEventMessage<Object> {

    public static final int $stable = 0;

    public UIEventMessage_CategoryGamesUpdated() {
    }

    public UIEventMessage_CategoryGamesUpdated(UIEventMessageType messageType, String urlFriendlyName) {
        super(messageType, urlFriendlyName);
        Intrinsics.checkNotNullParameter(messageType, "messageType");
    }
}
