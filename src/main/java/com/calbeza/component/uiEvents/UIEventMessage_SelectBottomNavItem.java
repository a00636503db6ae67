/*
 * Carries no payload; building it with a type posts it immediately, while the empty constructor
 * does not.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_SelectBottomNavItem extends UIEventMessage<Object> {

    public UIEventMessage_SelectBottomNavItem() {

    }

    public UIEventMessage_SelectBottomNavItem(UIEventMessageType uiEventType) {
        super(uiEventType);
    }
}
