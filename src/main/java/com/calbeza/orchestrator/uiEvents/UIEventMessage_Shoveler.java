package com.calbeza.orchestrator.uiEvents;

import a2.c_2;

import androidx.annotation.NonNull;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_Shoveler extends com.calbeza.component.uiEvents.UIEventMessage<Object> {
    public UIEventMessage_Shoveler() {}
    public UIEventMessage_Shoveler(@NonNull UIEventMessageType uiEventType) { super(uiEventType); c_2.j0(uiEventType, "messageType"); }
}
