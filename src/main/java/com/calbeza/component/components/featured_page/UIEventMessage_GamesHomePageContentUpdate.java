/*
 * Carries a games home page content change as a UI event message built from its type alone. The
 * caller picks the type, and it is checked for null only after the superclass has stored it.
 */
package com.calbeza.component.components.featured_page;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_GamesHomePageContentUpdate extends UIEventMessage<Object> {
    public static final int $stable = 0;

    public UIEventMessage_GamesHomePageContentUpdate() {}

    public UIEventMessage_GamesHomePageContentUpdate(UIEventMessageType messageType) {
        super(messageType);
        Intrinsics.checkNotNullParameter(messageType, "messageType");
    }
}
