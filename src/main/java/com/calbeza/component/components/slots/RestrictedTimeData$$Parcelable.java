/*
 * Converts a RestrictedTimeData to and from an Android Parcel. writeToParcel emits the error
 * dictionary, the version, the restriction and the next playable date, and the private
 * constructor, reached through CREATOR, reads them in that exact sequence into a new
 * RestrictedTimeData, so the two lists must change together.
 */
package com.calbeza.component.components.slots;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class RestrictedTimeData$$Parcelable implements Parcelable, ParcelWrapper<RestrictedTimeData> {
    private RestrictedTimeData target;

    public static final Parcelable.Creator<RestrictedTimeData$$Parcelable> CREATOR = new Parcelable.Creator<RestrictedTimeData$$Parcelable>() {
        public RestrictedTimeData$$Parcelable createFromParcel(Parcel in) {
            return new RestrictedTimeData$$Parcelable(in);
        }

        public RestrictedTimeData$$Parcelable[] newArray(int size) {
            return new RestrictedTimeData$$Parcelable[size];
        }
    };

    private RestrictedTimeData$$Parcelable(Parcel parcel$$0) {
        target = new com.calbeza.component.components.slots.RestrictedTimeData();
        target.setErrorDictionary(( ErrorDictionary ) parcel$$0.readParcelable(
                ErrorDictionary.class.getClassLoader()));
        target.setVersion(( java.lang.Integer ) parcel$$0.readValue(
                null));
        // writeValue and readValue keep a null String as null, so an unset restriction or date
        // survives the round trip; a null class loader is enough for these platform types.
        target.setRestriction(( java.lang.String ) parcel$$0.readValue(
                null));
        target.setNextPlayableDate(( java.lang.String ) parcel$$0.readValue(
                null));

    }

    /**
     * Wraps the given object as is, so later changes to it show up in what writeToParcel writes.
     */
    public RestrictedTimeData$$Parcelable( com.calbeza.component.components.slots.RestrictedTimeData restrictedTimeData$$0) {
        target = restrictedTimeData$$0;
    }

    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        parcel$$1.writeParcelable((target.getErrorDictionary()),
                flags);
        parcel$$1.writeValue((target.getVersion()));
        parcel$$1.writeValue((target.getRestriction()));
        parcel$$1.writeValue((target.getNextPlayableDate
                ()));

    }

    public int describeContents() {
        return 0;
    }

    public com.calbeza.component.components.slots.RestrictedTimeData getTarget() {
        return target;
    }

}
