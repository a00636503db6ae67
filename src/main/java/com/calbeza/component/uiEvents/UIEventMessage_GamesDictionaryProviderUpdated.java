/*
 * Carries no payload; its type-taking constructor posts it on the shared event bus as soon as it
 * is built.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_GamesDictionaryProviderUpdated extends UIEventMessage<Object> {

    public UIEventMessage_GamesDictionaryProviderUpdated() {

    }

    public UIEventMessage_GamesDictionaryProviderUpdated(UIEventMessageType uiEventType){
        super(uiEventType);
    }
}
