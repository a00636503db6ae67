/*
 * Lets SessionCheckData travel as a Parcel between Android components. The three boolean flags go
 * through writeValue as boxed Booleans, while the two nested objects are wrapped with Parcels.wrap
 * into their own Parcelable wrappers and unwrapped again on read, so their field layout lives in
 * those wrappers.
 */
package com.calbeza.component.components.slots;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;
import com.calbeza.notabene.Parcels;

import j8.ErrorDictionary;

/**
 * Parcelable wrapper for SessionCheckData. Reads mirror writes in order: error dictionary,
 * version, responsible gambling, start session, restricted time, then the restricted time and
 * start session data.
 */
public class SessionCheckData$$Parcelable implements Parcelable, ParcelWrapper<SessionCheckData> {
    private SessionCheckData target;

    /**
     * The platform finds this public static field by name to rebuild the wrapper from a parcel.
     */
    public static final Parcelable.Creator<SessionCheckData$$Parcelable> CREATOR = new Parcelable.Creator<SessionCheckData$$Parcelable>() {
        public SessionCheckData$$Parcelable createFromParcel(Parcel in) {
            return new SessionCheckData$$Parcelable(in);
        }

        public SessionCheckData$$Parcelable[] newArray(int size) {
            return new SessionCheckData$$Parcelable[size];
        }
    };

    private SessionCheckData$$Parcelable(Parcel parcel$$0) {
        target = new com.calbeza.component.components.slots.SessionCheckData();
        target.setErrorDictionary(( ErrorDictionary ) parcel$$0.readParcelable(
                ErrorDictionary.class.getClassLoader()));
        target.setVersion(( java.lang.Integer ) parcel$$0.readValue(
                null));
        // The getters return primitives, so writeValue always stores a non-null Boolean and
        // unboxing into the primitive setters gets a value; a parcel holding null here would throw
        // on unboxing.
        target.setShowResponsibleGambling(( java.lang.Boolean ) parcel$$0.readValue(
                null));
        target.setShowStartSession(( java.lang.Boolean ) parcel$$0.readValue(
                null));
        target.setShowRestrictedTime(( java.lang.Boolean ) parcel$$0.readValue(
                null));
        // Each nested object is read with its own wrapper's class loader so readParcelable can
        // find that wrapper's CREATOR; unwrap then returns the plain object.
        target.setRestrictedTimeData(( RestrictedTimeData ) Parcels.unwrap(parcel$$0.readParcelable(
                RestrictedTimeData$$Parcelable.class.getClassLoader())));
        target.setStartSessionData(( StartSessionData ) Parcels.unwrap(parcel$$0.readParcelable(
                StartSessionData$$Parcelable.class.getClassLoader())));

    }

    public SessionCheckData$$Parcelable( com.calbeza.component.components.slots.SessionCheckData sessionCheckData$$0) {
        target = sessionCheckData$$0;
    }

    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        parcel$$1.writeParcelable((target.getErrorDictionary
                ()), flags);
        parcel$$1.writeValue((target.getVersion()));
        parcel$$1.writeValue((target.getShowResponsibleGambling
                ()));
        parcel$$1.writeValue((target.getShowStartSession
                ()));
        parcel$$1.writeValue((target.getShowRestrictedTime
                ()));
        // The nested objects are written last and in the same order they are read, restricted time
        // data before start session data.
        parcel$$1.writeParcelable(Parcels.wrap(target.getRestrictedTimeData()), flags);
        parcel$$1.writeParcelable(Parcels.wrap(target.getStartSessionData()), flags);

    }

    public int describeContents() {
        return 0;
    }

    public com.calbeza.component.components.slots.SessionCheckData getTarget() {
        return target;
    }

}
