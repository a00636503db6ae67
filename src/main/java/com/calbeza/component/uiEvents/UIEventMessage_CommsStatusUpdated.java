/*
 * Carries no payload; the constructor that takes a type posts the event on the bus immediately.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

//---------------------------------------------
// Signal that the comms state has changed.
@Parcel
public final class UIEventMessage_CommsStatusUpdated extends UIEventMessage<Object> {

    public UIEventMessage_CommsStatusUpdated() {}
    public UIEventMessage_CommsStatusUpdated(UIEventMessageType uiEventType) {
        super(uiEventType);
    }
}
