/*
 * Defines a UI event message with no data that tells components their net position has been
 * updated.
 */
package com.calbeza.component.components.net_position;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_NetPositionUpdated extends UIEventMessage<Object> {
    public static final int $stable = 0;

    /**
     * Parcelable required, do not use
     */
    public UIEventMessage_NetPositionUpdated() {
    }

    /**
     * To notify Components.
     */
    public UIEventMessage_NetPositionUpdated(UIEventMessageType messageType) {
        // Only the message type is stored, so receivers react to the event itself.
        super(messageType);
    }
}
