/*
 * Builds a dialog-display event whose model is stamped with the event type through withEventType
 * before being bundled.
 */
package com.calbeza.component.uiEvents;

import com.calbeza.notabene.Parcel;

import l8.DialogModel;

@Parcel
public final class UIEventMessage_DisplayDialog extends UIEventMessage_DialogBase {
    public UIEventMessage_DisplayDialog() {
        super();
    }

    public UIEventMessage_DisplayDialog(UIEventMessageType uiEventType){
        super(uiEventType, null);
    }

    public UIEventMessage_DisplayDialog(UIEventMessageType uiEventType, DialogModel model){
        // The model must be non-null here, because withEventType is called on it before the super
        // call.
        super(uiEventType, model.withEventType(uiEventType));
    }
}
