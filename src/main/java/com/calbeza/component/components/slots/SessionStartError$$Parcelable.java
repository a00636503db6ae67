/*
 * Carries a SessionStartError across an Android Parcel. The public constructor wraps an existing
 * object so it can be written, and CREATOR rebuilds a new one through the private constructor.
 * writeToParcel and that constructor must handle the same three values in the same order: error
 * dictionary, version, then error code. A Parcel is read back by position, so adding or reordering
 * a value on one side only would shift every later read.
 */
package com.calbeza.component.components.slots;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class SessionStartError$$Parcelable implements Parcelable, ParcelWrapper<com.calbeza.component.components.slots.SessionStartError> {
    private com.calbeza.component.components.slots.SessionStartError target;

    public SessionStartError$$Parcelable(com.calbeza.component.components.slots.SessionStartError targetParam) {
        target = targetParam;
    }

    @Override
    public com.calbeza.component.components.slots.SessionStartError getTarget() {
        return target;
    }

    @SuppressWarnings({"NewApi"})
    public static final Parcelable.Creator<com.calbeza.component.components.slots.SessionStartError$$Parcelable> CREATOR = new Parcelable.Creator<com.calbeza.component.components.slots.SessionStartError$$Parcelable>() {
        @Override
        public com.calbeza.component.components.slots.SessionStartError$$Parcelable createFromParcel(Parcel parcel) {
            return new com.calbeza.component.components.slots.SessionStartError$$Parcelable(parcel);
        }

        @Override
        public com.calbeza.component.components.slots.SessionStartError$$Parcelable[] newArray(int size) {
            return new com.calbeza.component.components.slots.SessionStartError$$Parcelable[size];
        }
    };

    /**
     * A value written as null by writeValue comes back as null from readValue, so these casts then
     * yield null rather than failing.
     */
    private SessionStartError$$Parcelable(Parcel parcel) {
        target = new com.calbeza.component.components.slots.SessionStartError();
        target.setErrorDictionary(parcel.readParcelable(ErrorDictionary.class.getClassLoader()));
        target.setVersion((Integer) parcel.readValue(null));
        target.errorCode = (String) parcel.readValue(null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(target.getErrorDictionary(), flags);
        parcel.writeValue(target.getVersion());
        parcel.writeValue(target.errorCode);
    }
}
