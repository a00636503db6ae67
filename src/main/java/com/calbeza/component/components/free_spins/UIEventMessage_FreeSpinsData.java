/*
 * Carries one of four free spins payloads in a UI event message and lets receivers pull it out by
 * type. Each getter tests the stored data object with instanceof and returns it cast. It returns
 * null when the payload is another type or is null, so a receiver must null-check the result.
 */
package com.calbeza.component.components.free_spins;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_FreeSpinsData<T> extends UIEventMessage<T> {
    public static final int $stable = 0;

    public UIEventMessage_FreeSpinsData() {}

    /**
     * Only the message type is null-checked; dataObject may be null, in which case every getter
     * returns null.
     */
    public UIEventMessage_FreeSpinsData(UIEventMessageType messageType, T dataObject) {
        super(messageType, dataObject);
        Intrinsics.checkNotNullParameter(messageType, "messageType");
    }

    /**
     * For example, on a message built with a FreeSpinsCount this returns null, while
     * getFreeSpinsCount returns that object.
     */
    public final FreeSpinsContent getFreeSpinsContent() {
        T dataObject = getDataObject();
        if (dataObject instanceof FreeSpinsContent) {
            return (FreeSpinsContent) dataObject;
        }
        return null;
    }

    public final FreeSpinsEligibility getFreeSpinsEligibility() {
        T dataObject = getDataObject();
        if (dataObject instanceof FreeSpinsEligibility) {
            return (FreeSpinsEligibility) dataObject;
        }
        return null;
    }

    public final FreeSpinsCount getFreeSpinsCount() {
        T dataObject = getDataObject();
        if (dataObject instanceof FreeSpinsCount) {
            return (FreeSpinsCount) dataObject;
        }
        return null;
    }

    public final FreeSpinsClaim getFreeSpinsClaim() {
        T dataObject = getDataObject();
        if (dataObject instanceof FreeSpinsClaim) {
            return (FreeSpinsClaim) dataObject;
        }
        return null;
    }
}
