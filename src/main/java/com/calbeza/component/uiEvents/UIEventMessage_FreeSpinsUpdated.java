/*
 * Carries only an event type; building it with that type posts it on the event bus immediately.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_FreeSpinsUpdated extends UIEventMessage<Object> {
    public UIEventMessage_FreeSpinsUpdated() {

    }

    public UIEventMessage_FreeSpinsUpdated(UIEventMessageType uiEventType){
        super(uiEventType);
    }
}
