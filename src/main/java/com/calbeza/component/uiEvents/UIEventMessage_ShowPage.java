/*
 * Builds an event whose payload is whatever ShowPageHelper.getShowPageArguments returns for the
 * type and the variable arguments; the typed constructor posts it.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

import p8.ShowPageHelper;

@Parcel
public final class UIEventMessage_ShowPage extends UIEventMessage<Object> {

    public UIEventMessage_ShowPage(){

    }

    public UIEventMessage_ShowPage(UIEventMessageType uiEventType, Object... showPageArguments){
        super(uiEventType, ShowPageHelper.getShowPageArguments(uiEventType, showPageArguments));
    }
}
