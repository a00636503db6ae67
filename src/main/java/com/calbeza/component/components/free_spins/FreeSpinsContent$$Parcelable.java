/*
 * Lets a FreeSpinsContent cross an Android Parcel. Its error dictionary, version and banner are
 * written in order and then read back in the same order into a new instance. The banner is not
 * written directly: it is wrapped with Parcels.wrap on the way out and unwrapped with
 * Parcels.unwrap on the way in, using FreeSpinsBanner$$Parcelable's class loader to read the
 * nested parcelable.
 */
package com.calbeza.component.components.free_spins;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;
import com.calbeza.notabene.Parcels;

import j8.ErrorDictionary;

public class FreeSpinsContent$$Parcelable implements Parcelable, ParcelWrapper<FreeSpinsContent> {
    public static final Parcelable.Creator<FreeSpinsContent$$Parcelable> CREATOR = new Parcelable.Creator<FreeSpinsContent$$Parcelable>() {
        @Override // android.os.Parcelable.Creator
        public FreeSpinsContent$$Parcelable createFromParcel(Parcel parcel) {
            return new FreeSpinsContent$$Parcelable(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public FreeSpinsContent$$Parcelable[] newArray(int size) {
            return new FreeSpinsContent$$Parcelable[size];
        }
    };
    private FreeSpinsContent target;

    private FreeSpinsContent$$Parcelable(Parcel obj) {
        this.target = new FreeSpinsContent();
        this.target.setErrorDictionary((ErrorDictionary) obj.readParcelable(ErrorDictionary.class.getClassLoader()));
        this.target.setVersion((Integer) obj.readValue(null));
        // The banner is read third, after the error dictionary and version, to match
        // writeToParcel. Changing the order in either method shifts every value that follows.
        this.target.banner = (FreeSpinsBanner) Parcels.unwrap(obj.readParcelable(FreeSpinsBanner$$Parcelable.class.getClassLoader()));
    }

    public FreeSpinsContent$$Parcelable(FreeSpinsContent obj) {
        this.target = obj;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.target.getErrorDictionary(), flags);
        parcel.writeValue(this.target.getVersion());
        // FreeSpinsBanner does not implement Parcelable itself, so it needs a wrapper before
        // writeParcelable can accept it.
        parcel.writeParcelable(Parcels.wrap(this.target.banner), flags);
    }

    @Override // com.calbeza.notabene.ParcelWrapper
    public FreeSpinsContent getTarget() {
        return this.target;
    }
}
