/*
 * Event whose data object is a screen-name String, built and posted by the two-argument superclass
 * constructor; getScreenName casts it back.
 */
package com.calbeza.orchestrator.uiEvents;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.NonNull;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_Firebase extends UIEventMessage<Object> {
    public UIEventMessage_Firebase() {}
    public UIEventMessage_Firebase(@NonNull UIEventMessageType uiEventType, String screenName) {
        super(uiEventType, screenName);
        // A null type is already rejected by the superclass constructor before this line runs.
        Intrinsics.checkNotNullParameter(uiEventType, "messageType");
        }
    public final String getScreenName() { return (String) super.getDataObject(); }
}
