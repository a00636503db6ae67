/*
 * Sends a JavaScript response string as a WEBVIEW_SEND_POST_MESSAGE event, stored under
 * RESPONSE_KEY. The constructor fills the Bundle and then dispatches the event itself, so creating
 * an instance also sends it.
 */
package com.calbeza.component.components.webviews.uiEvents;

import android.os.Bundle;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

import d8.JavaScriptResponse;

@Parcel
public final class UIEventMessage_SendPostMessage<T> extends UIEventMessage<Bundle> {
    public static final String RESPONSE_KEY = "RESPONSE_KEY";

    public static final Companion Companion = new Companion();

    public final String getResponse() {
        Bundle bundle = getDataObject();
        return bundle == null ? null : bundle.getString(RESPONSE_KEY);
    }

    //for parcelable
    public UIEventMessage_SendPostMessage() {
    }

    /**
     * response must be non-null, since its string is read before dispatch.
     */
    public UIEventMessage_SendPostMessage(JavaScriptResponse response) {
        // The two false flags are passed on to the superclass.
        super(UIEventMessageType.WEBVIEW_SEND_POST_MESSAGE, new Bundle(), false, false);
        Bundle bundle = getDataObject();
        if (bundle != null) {
            bundle.putString(RESPONSE_KEY, response.getAsEvaluateJavaScriptString());
        }
        // Called only after the response is in the Bundle, so anything handling the dispatch sees
        // the filled data.
        this.dispatch();
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
