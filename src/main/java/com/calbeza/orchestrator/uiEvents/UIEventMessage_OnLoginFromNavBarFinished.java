/*
 * Generic event that carries no data: its typed constructor passes null as the data object, so
 * getDataObjectAsBundle yields an empty Bundle.
 */
package com.calbeza.orchestrator.uiEvents;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@v4.EventFlags(isGeneric = true)
@Parcel
public class UIEventMessage_OnLoginFromNavBarFinished<T> extends UIEventMessage<T> {


    public UIEventMessage_OnLoginFromNavBarFinished() {
    }

    public UIEventMessage_OnLoginFromNavBarFinished(UIEventMessageType uiEventType) {
        super(uiEventType, null);
    }

}
