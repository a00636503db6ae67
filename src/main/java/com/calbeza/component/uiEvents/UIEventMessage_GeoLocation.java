/*
 * Carries only a type; constructing it with one posts it to the event bus.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_GeoLocation extends UIEventMessage<Object> {
    public UIEventMessage_GeoLocation() {}
    public UIEventMessage_GeoLocation(UIEventMessageType uiEventType) {
        super(uiEventType);
    }
}
