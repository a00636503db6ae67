/*
 * Sends a URL as a NAV_OAUTH_OPEN_URL UI event, stored under URL_KEY in a Bundle that the
 * companion builds before the superclass constructor runs. getUrl reads the same key back.
 */
package com.calbeza.component.components.webviews.uiEvents;

import android.os.Bundle;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_NavOauthOpenUrl<T> extends UIEventMessage<Bundle> {

    public static final String URL_KEY = "URL_KEY";

    public static final Companion Companion = new Companion();

    public final String getUrl() {
        Bundle bundle = getDataObject();
        // Returns null when the data object is null or holds no URL_KEY entry.
        return bundle == null ? null : bundle.getString(URL_KEY);
    }

    //for parcelable
    public UIEventMessage_NavOauthOpenUrl() {
    }

    public UIEventMessage_NavOauthOpenUrl(String url) {
        super(UIEventMessageType.NAV_OAUTH_OPEN_URL, Companion.asBundle(url));
    }

    public static final class Companion {

        private Companion() {
        }

        public final Bundle asBundle(String url) {
            Bundle bundle = new Bundle();
            // A null url is stored as is, and getUrl then returns null.
            bundle.putString(URL_KEY, url);
            return bundle;
        }
    }
}
