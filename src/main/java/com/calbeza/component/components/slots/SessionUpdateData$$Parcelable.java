/*
 * Carries a SessionUpdateData across an Android Parcel. It either wraps an existing object for
 * writing, or rebuilds a fresh one through CREATOR and the private constructor. Both sides handle
 * error dictionary, version and success flag in the same order. That order must stay aligned,
 * because a Parcel is read back by position.
 */
package com.calbeza.component.components.slots;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class SessionUpdateData$$Parcelable implements Parcelable, ParcelWrapper<com.calbeza.component.components.slots.SessionUpdateData> {
    private com.calbeza.component.components.slots.SessionUpdateData target;

    public SessionUpdateData$$Parcelable(com.calbeza.component.components.slots.SessionUpdateData targetParam) {
        target = targetParam;
    }

    @Override
    public com.calbeza.component.components.slots.SessionUpdateData getTarget() {
        return target;
    }

    @SuppressWarnings({"NewApi"})
    public static final Parcelable.Creator<com.calbeza.component.components.slots.SessionUpdateData$$Parcelable> CREATOR = new Parcelable.Creator<com.calbeza.component.components.slots.SessionUpdateData$$Parcelable>() {
        @Override
        public com.calbeza.component.components.slots.SessionUpdateData$$Parcelable createFromParcel(Parcel parcel) {
            return new com.calbeza.component.components.slots.SessionUpdateData$$Parcelable(parcel);
        }

        @Override
        public com.calbeza.component.components.slots.SessionUpdateData$$Parcelable[] newArray(int size) {
            return new com.calbeza.component.components.slots.SessionUpdateData$$Parcelable[size];
        }
    };

    /**
     * The new object first sets successFlag to false, but the value read here replaces it. A flag
     * that was written as null therefore comes back as null, not false.
     */
    private SessionUpdateData$$Parcelable(Parcel parcel) {
        target = new com.calbeza.component.components.slots.SessionUpdateData();
        target.setErrorDictionary(parcel.readParcelable(ErrorDictionary.class.getClassLoader()));
        target.setVersion((Integer) parcel.readValue(null));
        target.successFlag = (Boolean) parcel.readValue(null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(target.getErrorDictionary(), flags);
        parcel.writeValue(target.getVersion());
        parcel.writeValue(target.successFlag);
    }
}
