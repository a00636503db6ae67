/*
 * Provides static helpers that put a MyOffersDictionary into a Bundle under one fixed key and read
 * it back out. The top-level static methods only delegate to the Companion instance, so both call
 * styles use the same key. This lets the dictionary cross Bundle-based boundaries as a Parcelable.
 */
package com.calbeza.component.components.members_menu.myoffers_tab;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import com.calbeza.notabene.Parcel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import s6.MyOffersDictionary;

@Parcel
public final class OfferDialogModel {
    /**
     * Used as the key by both the writer and the reader, so the two always agree.
     */
    private static final String REQUEST_DICTIONARY_KEY = "REQUEST_DICTIONARY";

    public static final int $stable = 0;
    public static final Companion Companion = new Companion(null);

    public static final Bundle getMyOffersTabDictionaryAsBundle(MyOffersDictionary myOffersTabDictionary) {
        return Companion.getMyOffersTabDictionaryAsBundle(myOffersTabDictionary);
    }

    public static final MyOffersDictionary getMyOffersTabDictionaryFromBundle(Bundle bundle) {
        return Companion.getMyOffersTabDictionaryFromBundle(bundle);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Throws if dictionary is null. Otherwise returns a new Bundle holding only that
         * dictionary.
         */
        public final Bundle getMyOffersTabDictionaryAsBundle(MyOffersDictionary dictionary) {
            Intrinsics.checkNotNullParameter(dictionary, "dictionary");
            Bundle bundle = new Bundle();
            bundle.putParcelable(REQUEST_DICTIONARY_KEY, dictionary);

            return bundle;
        }

        /**
         * bundle must be non-null. Returns null if the Bundle has no entry under the dictionary
         * key.
         */
        public final MyOffersDictionary getMyOffersTabDictionaryFromBundle(Bundle bundle) {
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            return bundle.getParcelable(REQUEST_DICTIONARY_KEY);
        }
    }
}
