/*
 * Carries only an event type; the typed constructor posts it straight to the event bus.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_RecentlyPlayedUpdate extends UIEventMessage<Object> {
    public UIEventMessage_RecentlyPlayedUpdate() {
    }

    public UIEventMessage_RecentlyPlayedUpdate(UIEventMessageType uiEventType){
        super(uiEventType);
    }
}
