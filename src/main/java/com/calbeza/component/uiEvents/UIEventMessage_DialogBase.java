/*
 * Builds a dialog event whose payload is a Bundle made from a DialogModel by StackingDialogModel;
 * getStackingDialogModel rebuilds the model from that Bundle. The one-argument constructor passes
 * a null model through the same conversion.
 */
package com.calbeza.component.uiEvents;

import android.os.Bundle;

import com.calbeza.component.providers.StackingDialogModel;
import com.calbeza.notabene.Parcel;

import l8.DialogModel;

@Parcel
public class UIEventMessage_DialogBase extends UIEventMessage<Object> {

    public UIEventMessage_DialogBase() {
        super();
    }

    public UIEventMessage_DialogBase(UIEventMessageType uiEventType) {
        this(uiEventType, null);
    }

    public UIEventMessage_DialogBase(UIEventMessageType uiEventType, DialogModel dialogModel){
        super(uiEventType, StackingDialogModel.Companion.createBundleFromModel(dialogModel));
    }

    public final Bundle getDialogBundle(){
        // This cast throws if setDataObject has replaced the payload with something that is not a
        // Bundle.
        return (Bundle) getDataObject();
    }

    public final DialogModel getStackingDialogModel(){
        return StackingDialogModel.Companion.getDialogModelFromBundle(getDialogBundle());
    }
}
