/*
 * Parcels a SessionEndDataPayload as five flat values: error dictionary, version, total staked,
 * total return and balance. writeToParcel and the private constructor handle them in exactly this
 * sequence, and CREATOR is how the platform gets back a wrapper whose target is a new payload.
 */
package com.calbeza.component.components.slots;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class SessionEndDataPayload$$Parcelable implements Parcelable, ParcelWrapper<SessionEndDataPayload> {
    private SessionEndDataPayload target;

    public static final Parcelable.Creator<SessionEndDataPayload$$Parcelable> CREATOR = new Parcelable.Creator<SessionEndDataPayload$$Parcelable>() {
        public SessionEndDataPayload$$Parcelable createFromParcel(Parcel in) {
            return new SessionEndDataPayload$$Parcelable(in);
        }

        public SessionEndDataPayload$$Parcelable[] newArray(int size) {
            return new SessionEndDataPayload$$Parcelable[size];
        }
    };

    private SessionEndDataPayload$$Parcelable(Parcel parcel$$0) {
        target = new com.calbeza.component.components.slots.SessionEndDataPayload();
        target.setErrorDictionary(( ErrorDictionary ) parcel$$0.readParcelable(
                ErrorDictionary.class.getClassLoader()));
        target.setVersion(( java.lang.Integer ) parcel$$0.readValue(
                null));
        // readValue returns the boxed Float written by writeValue, or null when the amount was
        // null, and the setters accept null, so missing amounts stay missing rather than becoming
        // 0.
        target.setTotalStaked(( java.lang.Float ) parcel$$0.readValue(
                null));
        target.setTotalReturn(( java.lang.Float ) parcel$$0.readValue(
                null));
        target.setBalance(( java.lang.Float ) parcel$$0.readValue(
                null));

    }

    /**
     * Wraps the payload itself rather than a copy.
     */
    public SessionEndDataPayload$$Parcelable( com.calbeza.component.components.slots.SessionEndDataPayload sessionEndDataPayload$$0) {
        target = sessionEndDataPayload$$0;
    }

    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        parcel$$1.writeParcelable((target.getErrorDictionary
                ()), flags);
        parcel$$1.writeValue((target.getVersion
                ()));
        parcel$$1.writeValue((target.getTotalStaked
                ()));
        parcel$$1.writeValue((target.getTotalReturn
                ()));
        parcel$$1.writeValue((target.getBalance
                ()));

    }

    /**
     * 0 tells the platform the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public com.calbeza.component.components.slots.SessionEndDataPayload getTarget() {
        return target;
    }

}
