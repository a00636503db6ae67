/*
 * Wraps one response string in a Bundle under RESPONSE_KEY and sends it as a
 * CUSTOM_SCHEME_SUPPORTED_RESPONSE UI event, and getResponse reads that same key back. The
 * companion builds the Bundle inside the super call's arguments, because Java runs no statement
 * before the superclass constructor.
 */
package com.calbeza.component.components.webviews.uiEvents;

import android.os.Bundle;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_CustomSchemesSupported<T> extends UIEventMessage<Bundle> {
    public static final String RESPONSE_KEY = "RESPONSE_KEY";

    public static final Companion Companion = new Companion();

    public final String getResponse() {
        Bundle bundle = getDataObject();
        // Gives null when no Bundle is attached or the key is absent.
        return bundle == null ? null : bundle.getString(RESPONSE_KEY);
    }

    //for parcelable
    public UIEventMessage_CustomSchemesSupported() {
    }

    public UIEventMessage_CustomSchemesSupported(String response) {
        super(UIEventMessageType.CUSTOM_SCHEME_SUPPORTED_RESPONSE, Companion.asBundle(response));
    }

    public static final class Companion {

        private Companion() {
        }

        public final Bundle asBundle(String response) {
            Bundle bundle = new Bundle();
            bundle.putString(RESPONSE_KEY, response);
            return bundle;
        }
    }
}
