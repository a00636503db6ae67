/*
 * Lets a FreeSpinsEligibility cross an Android Parcel. writeToParcel writes the error dictionary,
 * the version, four booleans and two strings, and the private Parcel constructor reads them back
 * in the same order into a new FreeSpinsEligibility. CREATOR rebuilds the wrapper, and getTarget
 * returns the wrapped object.
 */
package com.calbeza.component.components.free_spins;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class FreeSpinsEligibility$$Parcelable implements Parcelable, ParcelWrapper<FreeSpinsEligibility> {
    public static final Parcelable.Creator<FreeSpinsEligibility$$Parcelable> CREATOR = new Parcelable.Creator<FreeSpinsEligibility$$Parcelable>() {
        @Override // android.os.Parcelable.Creator
        public FreeSpinsEligibility$$Parcelable createFromParcel(Parcel parcel) {
            return new FreeSpinsEligibility$$Parcelable(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public FreeSpinsEligibility$$Parcelable[] newArray(int size) {
            return new FreeSpinsEligibility$$Parcelable[size];
        }
    };
    private FreeSpinsEligibility target;

    private FreeSpinsEligibility$$Parcelable(Parcel obj) {
        this.target = new FreeSpinsEligibility();
        this.target.setErrorDictionary((ErrorDictionary) obj.readParcelable(ErrorDictionary.class.getClassLoader()));
        this.target.setVersion((Integer) obj.readValue(null));
        // The four booleans are read in the order isEligible, notMetDeposit, offerExpired,
        // claimed. If two of them were swapped on one side only, nothing would fail; the two flags
        // would simply exchange values. Unboxing throws if a stored value is null, which cannot
        // come from writeToParcel because it boxes primitives.
        this.target.isEligible = ((Boolean) obj.readValue(null)).booleanValue();
        this.target.notMetDeposit = ((Boolean) obj.readValue(null)).booleanValue();
        this.target.offerExpired = ((Boolean) obj.readValue(null)).booleanValue();
        this.target.claimed = ((Boolean) obj.readValue(null)).booleanValue();
        this.target.nextClaimDate = (String) obj.readValue(null);
        this.target.timeZone = (String) obj.readValue(null);
    }

    public FreeSpinsEligibility$$Parcelable(FreeSpinsEligibility obj) {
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
        // Keep this sequence in step with the Parcel constructor. Values carry no names, so only
        // their position ties each read to its write.
        parcel.writeValue(Boolean.valueOf(this.target.isEligible));
        parcel.writeValue(Boolean.valueOf(this.target.notMetDeposit));
        parcel.writeValue(Boolean.valueOf(this.target.offerExpired));
        parcel.writeValue(Boolean.valueOf(this.target.claimed));
        parcel.writeValue(this.target.nextClaimDate);
        parcel.writeValue(this.target.timeZone);
    }

    @Override // com.calbeza.notabene.ParcelWrapper
    public FreeSpinsEligibility getTarget() {
        return this.target;
    }
}
