/*
 * Builds a payload-free event that, unlike the base class, refuses saved-instance-state storage;
 * its typed constructor posts it on the event bus immediately.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_OneSecTimerFired extends UIEventMessage<Object> {

    public UIEventMessage_OneSecTimerFired() {

    }

    public UIEventMessage_OneSecTimerFired(UIEventMessageType type){
        super(type);
    }

    //Dispatched every second, dont save these
    @Override
    public boolean isAllowedToBeStoredInOnSavedInstanceState() {
        return false;
    }

}
