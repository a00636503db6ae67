/*
 * Defines a UI event message for the My Offers free-spins adapter with three payload shapes: none,
 * a MyOffersDictionary, or a string. The dictionary and string constructors each wrap their value
 * in a new single-key Bundle built by a private Companion helper. getMyOffersDictionary and
 * getStringData read those keys back. A message built with one payload returns null from the other
 * getter.
 */
package com.calbeza.component.components.members_menu.myoffers_tab;

import android.os.Bundle;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import s6.MyOffersDictionary;

@Parcel
public final class UIEventMessage_MyOffersTabFreeSpinsAdapter extends UIEventMessage<Object> {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion(null);

    private static final String MY_OFFERS_DICTIONARY = "MY_OFFERS_DICTIONARY";
    private static final String STRING_DATA = "STRING_DATA";

    /**
     * Parcelable required, do not use
     */
    public UIEventMessage_MyOffersTabFreeSpinsAdapter() {
    }

    /**
     * To notify MyOffersFreeSpins Adapter to update data.
     */
    public UIEventMessage_MyOffersTabFreeSpinsAdapter(UIEventMessageType messageType) {
        // Data is null, so both getters return null.
        super(messageType, null, true);
    }

    public UIEventMessage_MyOffersTabFreeSpinsAdapter(UIEventMessageType messageType, MyOffersDictionary myOffersTabDictionary) {
        // Companion is a static field, already set before any constructor runs, so it can be used
        // inside the super call.
        super(messageType, Companion.setMyOffersDictionary(myOffersTabDictionary), true);
    }

    public UIEventMessage_MyOffersTabFreeSpinsAdapter(UIEventMessageType messageType, String url) {
        super(messageType, Companion.setStringData(url), true);
    }

    /**
     * Returns null when the data is not a Bundle. It also returns null when the message was built
     * with a string, because that Bundle has no dictionary entry.
     */
    public final MyOffersDictionary getMyOffersDictionary() {
        Object dataObject = getDataObject();
        Bundle bundle = null;
        if (dataObject instanceof Bundle) {
            bundle = (Bundle) dataObject;
        }

        if (bundle != null) {
            // The literal key here must equal the MY_OFFERS_DICTIONARY constant used by
            // setMyOffersDictionary.
            return (MyOffersDictionary) bundle.getParcelable("MY_OFFERS_DICTIONARY");
        }

        return null;
    }

    public final String getStringData() {
        Object dataObject = getDataObject();
        Bundle bundle = null;
        if (dataObject instanceof Bundle) {
            bundle = (Bundle) dataObject;
        }

        if (bundle != null) {
            // The literal key here must equal the STRING_DATA constant used by setStringData.
            return bundle.getString("STRING_DATA");
        }

        return null;
    }

    public static final class Companion {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final Bundle setMyOffersDictionary(MyOffersDictionary dictionary) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("MY_OFFERS_DICTIONARY", dictionary);

            return bundle;
        }

        private final Bundle setStringData(String url) {
            Bundle bundle = new Bundle();
            bundle.putString("STRING_DATA", url);

            return bundle;
        }
    }
}
