/*
 * Defines a UI event message that always has the NAVBAR_UPDATE type and carries any data object of
 * type T for the navigation bar buttons.
 */
package com.calbeza.component.components.navigation;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_NavBarUpdate<T> extends UIEventMessage<T> {
    public static final int $stable = 0;

    /**
     * Parcelable required, do not use
     */
    public UIEventMessage_NavBarUpdate() {
    }

    /**
     * To notify NavBar Buttons
     */
    public UIEventMessage_NavBarUpdate(T dataObject) {
        // The type is fixed here, so callers choose only the data.
        super(UIEventMessageType.NAVBAR_UPDATE, dataObject);
    }
}
