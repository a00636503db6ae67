/*
 * Carries no payload; constructing it with a type posts it on the event bus at once.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_PipelineStatusUpdate extends UIEventMessage<Object> {

    public UIEventMessage_PipelineStatusUpdate() {

    }

    public UIEventMessage_PipelineStatusUpdate(UIEventMessageType type){
        super(type);
    }
}
