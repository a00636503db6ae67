/*
 * UI event that carries only a message type and no data object, marking a change in the partial
 * games content.
 */
package com.calbeza.component.components.search;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_PartialGamesContentUpdated extends UIEventMessage<Object> {
    public static final int $stable = 0;

    public UIEventMessage_PartialGamesContentUpdated() {
    }

    public UIEventMessage_PartialGamesContentUpdated(UIEventMessageType uIEventMessageType) {
        // The superclass call must come first in Java, so the null check on the type runs after
        // it.
        super(uIEventMessageType);
        Intrinsics.checkNotNullParameter(uIEventMessageType, "messageType");
    }
}
