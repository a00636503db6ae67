/*
 * Carries a sort-list item of type h_2 as the payload of a UI event message whose type the caller
 * chooses.
 */
package com.calbeza.component.components.casino.prefs;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

import h5.h_2;

@Parcel
public final class UIEventMessage_SortGames extends UIEventMessage<Object> {
    public static final int $stable = 0;

    public UIEventMessage_SortGames() {
    }

    public UIEventMessage_SortGames(UIEventMessageType messageType, h_2 sortListItem) {
        super(messageType, sortListItem);
        // Only messageType is checked; sortListItem may be null.
        Intrinsics.checkNotNullParameter(messageType, "messageType");
    }

    public final h_2 getSortListItem() {
        Object obj = this._dataObject;
        // The payload is held as Object, so this check returns null for a null payload or a
        // non-h_2 one instead of throwing ClassCastException.
        if (obj instanceof h_2) {
            return (h_2) obj;
        }
        return null;
    }
}
