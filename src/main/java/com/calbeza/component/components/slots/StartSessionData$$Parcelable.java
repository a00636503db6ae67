/*
 * Carries a StartSessionData across an Android Parcel. It either wraps an existing object for
 * writing, or rebuilds a new one through CREATOR and the private constructor. writeToParcel stores
 * error dictionary, version, then available balance, and the reader must take them back in exactly
 * that order, since a Parcel is read by position.
 */
package com.calbeza.component.components.slots;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class StartSessionData$$Parcelable implements Parcelable, ParcelWrapper<com.calbeza.component.components.slots.StartSessionData> {
    private com.calbeza.component.components.slots.StartSessionData target;

    public StartSessionData$$Parcelable(com.calbeza.component.components.slots.StartSessionData targetParam) {
        target = targetParam;
    }

    @Override
    public com.calbeza.component.components.slots.StartSessionData getTarget() {
        return target;
    }

    @SuppressWarnings({"NewApi"})
    public static final Parcelable.Creator<com.calbeza.component.components.slots.StartSessionData$$Parcelable> CREATOR = new Parcelable.Creator<com.calbeza.component.components.slots.StartSessionData$$Parcelable>() {
        @Override
        public com.calbeza.component.components.slots.StartSessionData$$Parcelable createFromParcel(Parcel parcel) {
            return new com.calbeza.component.components.slots.StartSessionData$$Parcelable(parcel);
        }

        @Override
        public com.calbeza.component.components.slots.StartSessionData$$Parcelable[] newArray(int size) {
            return new com.calbeza.component.components.slots.StartSessionData$$Parcelable[size];
        }
    };

    /**
     * Each value is read through the target's setters in the same order writeToParcel wrote it.
     * The balance comes back as the same String, or as null if null was written.
     */
    private StartSessionData$$Parcelable(Parcel parcel) {
        target = new com.calbeza.component.components.slots.StartSessionData();
        target.setErrorDictionary(parcel.readParcelable(ErrorDictionary.class.getClassLoader()));
        target.setVersion((Integer) parcel.readValue(null));
        target.setAvailableBalance((String) parcel.readValue(null));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(target.getErrorDictionary(), flags);
        parcel.writeValue(target.getVersion());
        parcel.writeValue(target.getAvailableBalance());
    }
}
