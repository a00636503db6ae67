/*
 * A UI event message whose generic payload can be read back as LocationCheckData.
 */
package com.calbeza.component.components.geolocationbet365;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_LocationCheckData<T> extends UIEventMessage<T> {

    public static final int $stable = 0;

    public UIEventMessage_LocationCheckData() {
    }

    public UIEventMessage_LocationCheckData(UIEventMessageType messageType, T data) {
        super(messageType, data);
        Intrinsics.checkNotNullParameter(messageType, "messageType");
    }

    public final LocationCheckData getLocationCheckData() {
        // Returns the payload only when it is a LocationCheckData. Any other payload, or a null
        // one, gives null, so callers must handle null.
        Object dataObject = getDataObject();
        if (dataObject instanceof LocationCheckData) {
            return (LocationCheckData) dataObject;
        }
        return null;
    }
}
