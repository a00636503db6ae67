/*
 * Moves a SessionEndData through an Android Parcel: the error dictionary and version first, then
 * the summary payload wrapped by Parcels.wrap into its own Parcelable. The private constructor
 * reached through CREATOR reads the three values back in the same order into a fresh
 * SessionEndData.
 */
package com.calbeza.component.components.slots;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;
import com.calbeza.notabene.Parcels;

import j8.ErrorDictionary;

public class SessionEndData$$Parcelable implements Parcelable, ParcelWrapper<SessionEndData> {
    private SessionEndData target;

    public static final Parcelable.Creator<SessionEndData$$Parcelable> CREATOR = new Parcelable.Creator<SessionEndData$$Parcelable>() {
        public SessionEndData$$Parcelable createFromParcel(Parcel in) {
            return new SessionEndData$$Parcelable(in);
        }

        public SessionEndData$$Parcelable[] newArray(int size) {
            return new SessionEndData$$Parcelable[size];
        }
    };

    private SessionEndData$$Parcelable(Parcel parcel$$0) {
        target = new com.calbeza.component.components.slots.SessionEndData();
        target.setErrorDictionary(( ErrorDictionary ) parcel$$0.readParcelable(
                ErrorDictionary.class.getClassLoader()));
        target.setVersion(( java.lang.Integer ) parcel$$0.readValue(
                null));
        // The payload wrapper's class loader lets readParcelable locate
        // SessionEndDataPayload$$Parcelable; unwrap returns the SessionEndDataPayload inside it.
        target.setSessionDataPayload(Parcels.unwrap(parcel$$0.readParcelable(
                SessionEndDataPayload$$Parcelable.class.getClassLoader())));

    }

    public SessionEndData$$Parcelable( com.calbeza.component.components.slots.SessionEndData sessionEndData$$0) {
        target = sessionEndData$$0;
    }

    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        parcel$$1.writeParcelable((target.getErrorDictionary
                ()), flags);
        parcel$$1.writeValue((target.getVersion()));
        // Written last to match the read order; a new field needs its write and its read inserted
        // at the same position.
        parcel$$1.writeParcelable(Parcels.wrap(target.getSessionDataPayload
                ()), flags);

    }

    public int describeContents() {
        return 0;
    }

    public com.calbeza.component.components.slots.SessionEndData getTarget() {
        return target;
    }

}
