/*
 * Event built directly on the component-level UIEventMessage rather than this package's subclass,
 * so createMessage's flags, unique id and automatic dispatch are not applied here.
 */
package com.calbeza.orchestrator.uiEvents;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_WebSocket extends com.calbeza.component.uiEvents.UIEventMessage<Object> {
    public UIEventMessage_WebSocket() {}
    public UIEventMessage_WebSocket(@NonNull UIEventMessageType uiEventType) { super(uiEventType); Intrinsics.checkNotNullParameter(uiEventType, "messageType"); }
    /**
     * Passes the Bundle to the base constructor as the message data.
     */
    public UIEventMessage_WebSocket(@NonNull UIEventMessageType uiEventType, Bundle bundle) {
        super(uiEventType, bundle);
        Intrinsics.checkNotNullParameter(uiEventType, "messageType");
    }
}
