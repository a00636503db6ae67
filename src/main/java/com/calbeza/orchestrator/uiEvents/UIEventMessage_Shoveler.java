/*
 * Data-less event built directly on the component-level UIEventMessage. Its constructors therefore
 * skip this package's createMessage flag, id and dispatch steps, and any such setup comes from
 * that base.
 */
package com.calbeza.orchestrator.uiEvents;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.NonNull;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_Shoveler extends com.calbeza.component.uiEvents.UIEventMessage<Object> {
    public UIEventMessage_Shoveler() {}
    public UIEventMessage_Shoveler(@NonNull UIEventMessageType uiEventType) { super(uiEventType); Intrinsics.checkNotNullParameter(uiEventType, "messageType"); }
}
