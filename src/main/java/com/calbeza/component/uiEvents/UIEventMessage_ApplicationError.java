/*
 * Builds an application-error UI event that posts itself on construction with only a type and no
 * payload.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_ApplicationError<T> extends UIEventMessage<Object> {

    public UIEventMessage_ApplicationError() {}
    public UIEventMessage_ApplicationError(UIEventMessageType uiEventType) {
        super(uiEventType);
    }
}
