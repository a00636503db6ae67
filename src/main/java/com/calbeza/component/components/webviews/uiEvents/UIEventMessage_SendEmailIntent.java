/*
 * Sends a caller-supplied Bundle as a WEBVIEW_SEND_EMAIL_INTENT event without copying or checking
 * it. getUrl only finds a value if the caller put a string under the key "URL_KEY"; otherwise it
 * returns null.
 */
package com.calbeza.component.components.webviews.uiEvents;

import android.os.Bundle;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_SendEmailIntent<T> extends UIEventMessage<Bundle> {

    public static final String URL_KEY = "URL_KEY";

    public static final Companion Companion = new Companion();

    public final String getUrl() {
        Bundle bundle = getDataObject();
        return bundle == null ? null : bundle.getString(URL_KEY);
    }

    // For parcelable
    public UIEventMessage_SendEmailIntent() {
    }

    /**
     * The Bundle is passed straight through, so later changes to it by the caller affect this
     * event's data.
     */
    public UIEventMessage_SendEmailIntent(Bundle parameters) {
        super(UIEventMessageType.WEBVIEW_SEND_EMAIL_INTENT, parameters);
    }

    /**
     * Holds no members here.
     */
    public static final class Companion {

        private Companion() {
        }
    }
}
