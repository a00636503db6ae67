/*
 * Builds a DISMISS_DIALOG event that carries a dialog tag as its payload and posts itself when
 * constructed from a tag.
 */
package com.calbeza.component.uiEvents;

import android.os.Bundle;

import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_DismissCloseDialog extends UIEventMessage<Object> {

    private static final String STRING_PARAM = "STRING_PARAM";

    public UIEventMessage_DismissCloseDialog() {

    }

    public UIEventMessage_DismissCloseDialog(String tag) {
        super(UIEventMessageType.DISMISS_DIALOG, tag);
    }

    public String getTag(){
        Object dataObject = getDataObject();
        // Two payload forms are accepted: a Bundle holding STRING_PARAM wins, a plain String is
        // returned as is, and anything else gives null; for example, payload "x" returns "x".
        if(dataObject instanceof Bundle && ((Bundle)dataObject).containsKey(STRING_PARAM))
            return ((Bundle)dataObject).getString(STRING_PARAM);
        else if(dataObject instanceof String)
            return (String)dataObject;
        return null;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() { super(); }
    }
}
