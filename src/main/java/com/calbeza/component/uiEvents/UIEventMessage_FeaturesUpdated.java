/*
 * Carries no data; constructing it with a type posts it to the event bus straight away.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_FeaturesUpdated extends UIEventMessage<Object> {

    public UIEventMessage_FeaturesUpdated() {}

    public UIEventMessage_FeaturesUpdated(UIEventMessageType uiEventType) {
        super(uiEventType);
    }
}
