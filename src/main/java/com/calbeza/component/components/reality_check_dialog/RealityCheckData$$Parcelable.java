/*
 * Wraps a RealityCheckData so it can cross Android Parcel boundaries. writeToParcel writes the
 * error dictionary and then five integers. The private parcel constructor builds a fresh
 * RealityCheckData and reads those values back through its setters in the same order. CREATOR is
 * the entry point Android uses to rebuild the wrapper, and getTarget hands the rebuilt or wrapped
 * object back out. The read and write sequences must stay in lockstep, since a parcel carries
 * values by position and not by name.
 */
package com.calbeza.component.components.reality_check_dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class RealityCheckData$$Parcelable implements Parcelable, ParcelWrapper<com.calbeza.component.components.reality_check_dialog.RealityCheckData> {


    /**
     * The wrapped object. The public constructor stores the caller's instance itself, so changes
     * made to that instance before writing show up in the parcel.
     */
    private com.calbeza.component.components.reality_check_dialog.RealityCheckData target;

    public static final Parcelable.Creator<com.calbeza.component.components.reality_check_dialog.RealityCheckData$$Parcelable> CREATOR
            = new Parcelable.Creator<com.calbeza.component.components.reality_check_dialog.RealityCheckData$$Parcelable>() {
        @Override
        public com.calbeza.component.components.reality_check_dialog.RealityCheckData$$Parcelable createFromParcel(Parcel parcel) {
            return new com.calbeza.component.components.reality_check_dialog.RealityCheckData$$Parcelable(parcel);
        }

        @Override
        public com.calbeza.component.components.reality_check_dialog.RealityCheckData$$Parcelable[] newArray(int size) {
            return new com.calbeza.component.components.reality_check_dialog.RealityCheckData$$Parcelable[size];
        }
    };

    private RealityCheckData$$Parcelable(Parcel parcel) {
        target = new com.calbeza.component.components.reality_check_dialog.RealityCheckData();
        // The order here mirrors writeToParcel. The dictionary is read with its own class loader
        // because it is a Parcelable whose class must be found, while the Integer values that
        // follow are built-in Parcel types.
        ErrorDictionary errorDictionary = (ErrorDictionary) parcel.readParcelable(ErrorDictionary.class.getClassLoader());
        target.setErrorDictionary(errorDictionary);
        target.setVersion((Integer) parcel.readValue(null));
        target.setLoggedInTimeSecs((Integer) parcel.readValue(null));
        target.setIntervalSecs((Integer) parcel.readValue(null));
        target.setTimeUntilCheckSecs((Integer) parcel.readValue(null));
        target.setLogoutTimeoutSecs((Integer) parcel.readValue(null));
    }

    public RealityCheckData$$Parcelable(com.calbeza.component.components.reality_check_dialog.RealityCheckData realityCheckData) {
        target = realityCheckData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(target.getErrorDictionary(), flags);
        parcel.writeValue(target.getVersion());
        parcel.writeValue(target.getLoggedInTimeSecs());
        parcel.writeValue(target.getIntervalSecs());
        parcel.writeValue(target.getTimeUntilCheckSecs());
        parcel.writeValue(target.getLogoutTimeoutSecs());
    }

    @Override
    public com.calbeza.component.components.reality_check_dialog.RealityCheckData getTarget() {
        return target;
    }
}
