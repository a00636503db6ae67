/*
 * Transient-flagged event with no data. The typed constructor passes null data, so the superclass
 * sets the flags and a unique id and posts the event during construction.
 */
package com.calbeza.orchestrator.uiEvents;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.NonNull;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@v4.EventFlags(isTransient = true)
@Parcel
public final class UIEventMessage_PipelineManager extends UIEventMessage<Object> {
    public UIEventMessage_PipelineManager() {}
    public UIEventMessage_PipelineManager(@NonNull UIEventMessageType uiEventType) { super(uiEventType, null); Intrinsics.checkNotNullParameter(uiEventType, "messageType"); }
}
