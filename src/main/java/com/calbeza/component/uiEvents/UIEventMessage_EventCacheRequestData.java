/*
 * Builds an event that asks for cached events, optionally narrowed to one event type named by a
 * string payload.
 */
package com.calbeza.component.uiEvents;

import static kotlin.jvm.internal.Intrinsics.areEqual;
import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_EventCacheRequestData extends UIEventMessage<Object> {
    public UIEventMessage_EventCacheRequestData() {
        super();
    }

    public UIEventMessage_EventCacheRequestData(UIEventMessageType uiEventType){
        super(uiEventType);
    }

    public UIEventMessage_EventCacheRequestData(UIEventMessageType uiEventType, String forUiEventTypeString){
        super(uiEventType, forUiEventTypeString);
    }

    public final boolean isForEventType(UIEventMessageType uiEventType){
        checkNotNullParameter(uiEventType, "uiEventMessageType");
        final Object dataObject = getDataObject();
        // A null payload matches every type; otherwise the payload must equal the type's toString,
        // so a payload equal to X.toString() matches only type X.
        return dataObject == null || areEqual(uiEventType.toString(), dataObject);
    }
}
