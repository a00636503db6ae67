/*
 * Lets a FreeSpinsClaim cross an Android Parcel. writeToParcel writes the error dictionary, the
 * version and the five claim fields in a fixed order, and the private Parcel constructor reads
 * them back in that same order into a new FreeSpinsClaim. Android calls CREATOR to rebuild the
 * wrapper, and getTarget returns the wrapped claim.
 */
package com.calbeza.component.components.free_spins;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class FreeSpinsClaim$$Parcelable implements Parcelable, ParcelWrapper<FreeSpinsClaim> {
    public static final Parcelable.Creator<FreeSpinsClaim$$Parcelable> CREATOR = new Parcelable.Creator<FreeSpinsClaim$$Parcelable>() {
        @Override // android.os.Parcelable.Creator
        public FreeSpinsClaim$$Parcelable createFromParcel(Parcel parcel) {
            return new FreeSpinsClaim$$Parcelable(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public FreeSpinsClaim$$Parcelable[] newArray(int size) {
            return new FreeSpinsClaim$$Parcelable[size];
        }
    };
    private FreeSpinsClaim target;

    private FreeSpinsClaim$$Parcelable(Parcel obj) {
        this.target = new FreeSpinsClaim();
        this.target.setErrorDictionary((ErrorDictionary) obj.readParcelable(ErrorDictionary.class.getClassLoader()));
        this.target.setVersion((Integer) obj.readValue(null));
        // Unboxing throws a NullPointerException if the stored value is null. writeToParcel boxes
        // primitives with Boolean.valueOf and Integer.valueOf, so a parcel written by this class
        // holds non-null values for success and spinsRemaining.
        this.target.success = ((Boolean) obj.readValue(null)).booleanValue();
        this.target.nextClaimDate = (String) obj.readValue(null);
        this.target.endDate = (String) obj.readValue(null);
        this.target.spinsWon = (String) obj.readValue(null);
        this.target.spinsRemaining = ((Integer) obj.readValue(null)).intValue();
    }

    public FreeSpinsClaim$$Parcelable(FreeSpinsClaim obj) {
        this.target = obj;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Values are read back purely by position. Any write added, removed or moved here must be
        // mirrored at the same point in the Parcel constructor, or every later read gets the wrong
        // value.
        parcel.writeParcelable(this.target.getErrorDictionary(), flags);
        parcel.writeValue(this.target.getVersion());
        parcel.writeValue(Boolean.valueOf(this.target.success));
        parcel.writeValue(this.target.nextClaimDate);
        parcel.writeValue(this.target.endDate);
        parcel.writeValue(this.target.spinsWon);
        parcel.writeValue(Integer.valueOf(this.target.spinsRemaining));
    }

    @Override // com.calbeza.notabene.ParcelWrapper
    public FreeSpinsClaim getTarget() {
        return this.target;
    }
}
