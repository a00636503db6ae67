/*
 * UI event tagged SERVER_TIME_UPDATED whose data object is a ServerTimeDictionary, passed to the
 * superclass with three fixed flags.
 */
package com.calbeza.component.components.server_time;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_ServerTimeUpdated extends UIEventMessage<Object> {
    public static final int $stable = 0;

    public UIEventMessage_ServerTimeUpdated() {
    }

    public UIEventMessage_ServerTimeUpdated(ServerTimeDictionary serverTimeDictionary) {
        super(UIEventMessageType.SERVER_TIME_UPDATED, serverTimeDictionary, false,
                true, true);
        Intrinsics.checkNotNullParameter(serverTimeDictionary, "dictionary");
    }

    /**
     * Casts the stored data object back; returns null if it is null and throws ClassCastException
     * if it holds another type.
     */
    public final ServerTimeDictionary getServerTimeDictionary() {
        return (ServerTimeDictionary) getDataObject();
    }
}
