/*
 * Transient event with an unconstrained data object; the two-argument constructor builds and posts
 * it at once through the superclass.
 */
package com.calbeza.orchestrator.uiEvents;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@v4.EventFlags(isTransient = true)
@Parcel
public class UIEventMessage_Jackpots<T> extends UIEventMessage<T> {
    public  UIEventMessage_Jackpots(){};
    public UIEventMessage_Jackpots(UIEventMessageType uiEventType, T dataObject) {
        super(uiEventType,dataObject);
    }
}
