/*
 * Builds a UI event that keeps a typed payload and posts itself on construction, either with no
 * data object or with one.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_ChildSupport<T> extends UIEventMessage<T> {


    public UIEventMessage_ChildSupport() {

    }

    public UIEventMessage_ChildSupport(UIEventMessageType uiEventType) {
        super(uiEventType);
    }

    public UIEventMessage_ChildSupport(UIEventMessageType uiEventType, T dataObject) {
        super(uiEventType, dataObject);
    }
}
