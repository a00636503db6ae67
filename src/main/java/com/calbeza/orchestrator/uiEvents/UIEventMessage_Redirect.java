/*
 * Data-less event with no EventFlags annotation; the typed constructor passes null data, and the
 * superclass builds and posts the event during construction.
 */
package com.calbeza.orchestrator.uiEvents;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.NonNull;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_Redirect extends UIEventMessage<Object> {
    public UIEventMessage_Redirect() {}
    public UIEventMessage_Redirect(@NonNull UIEventMessageType uiEventType) { super(uiEventType, null); Intrinsics.checkNotNullParameter(uiEventType, "messageType"); }
}
