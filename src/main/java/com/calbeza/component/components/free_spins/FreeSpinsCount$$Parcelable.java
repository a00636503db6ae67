/*
 * Lets a FreeSpinsCount cross an Android Parcel. writeToParcel writes the error dictionary, the
 * version and totalFreeSpins, and the private Parcel constructor reads them back in that order
 * into a new FreeSpinsCount. CREATOR is how Android rebuilds the wrapper.
 */
package com.calbeza.component.components.free_spins;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class FreeSpinsCount$$Parcelable implements Parcelable, ParcelWrapper<FreeSpinsCount> {
    public static final Parcelable.Creator<FreeSpinsCount$$Parcelable> CREATOR = new Parcelable.Creator<FreeSpinsCount$$Parcelable>() {
        @Override // android.os.Parcelable.Creator
        public FreeSpinsCount$$Parcelable createFromParcel(Parcel parcel) {
            return new FreeSpinsCount$$Parcelable(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public FreeSpinsCount$$Parcelable[] newArray(int size) {
            return new FreeSpinsCount$$Parcelable[size];
        }
    };
    private FreeSpinsCount target;

    /**
     * Fields are read by position, so this order must match writeToParcel: error dictionary, then
     * version, then totalFreeSpins.
     */
    private FreeSpinsCount$$Parcelable(Parcel obj) {
        this.target = new FreeSpinsCount();
        this.target.setErrorDictionary((ErrorDictionary) obj.readParcelable(ErrorDictionary.class.getClassLoader()));
        this.target.setVersion((Integer) obj.readValue(null));
        this.target.totalFreeSpins = (String) obj.readValue(null);
    }

    public FreeSpinsCount$$Parcelable(FreeSpinsCount obj) {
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
        // writeValue also accepts null, and readValue returns it as null, so a null count survives
        // the round trip as null rather than becoming "".
        parcel.writeValue(this.target.totalFreeSpins);
    }

    @Override // com.calbeza.notabene.ParcelWrapper
    public FreeSpinsCount getTarget() {
        return this.target;
    }
}
