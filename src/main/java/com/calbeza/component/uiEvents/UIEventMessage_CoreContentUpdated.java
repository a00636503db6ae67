/*
 * Carries only an event type; the typed constructor posts it at once, the empty one does not.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_CoreContentUpdated extends UIEventMessage<Object> {

    public UIEventMessage_CoreContentUpdated() {}
    public UIEventMessage_CoreContentUpdated(UIEventMessageType uiEventType) {
        super(uiEventType);
    }
}
