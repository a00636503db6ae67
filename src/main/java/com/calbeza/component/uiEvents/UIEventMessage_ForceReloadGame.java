/*
 * Carries no payload; the typed constructor posts it at once, while the empty constructor posts
 * nothing.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_ForceReloadGame extends UIEventMessage<Object> {

    public UIEventMessage_ForceReloadGame() {

    }

    public UIEventMessage_ForceReloadGame(UIEventMessageType uiEventType){
        super(uiEventType);
    }
}
