/*
 * Wraps a RealityCheckWinLossData for Android parcels. writeToParcel writes the error dictionary
 * and the version, then the session start date, session start time and user time zone strings,
 * then the gaming and sports win/loss numbers. The private parcel constructor creates a new
 * RealityCheckWinLossData and reads the values back in that same order, passing each through its
 * setter. CREATOR lets Android rebuild the wrapper, and getTarget returns the object. Both
 * sequences must change together, since the parcel holds values by position only.
 */
package com.calbeza.component.components.reality_check_dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class RealityCheckWinLossData$$Parcelable implements Parcelable, ParcelWrapper<com.calbeza.component.components.reality_check_dialog.RealityCheckWinLossData> {


    /**
     * Set by either constructor; the public one keeps the caller's instance as is.
     */
    private com.calbeza.component.components.reality_check_dialog.RealityCheckWinLossData target;

    public static final Parcelable.Creator<com.calbeza.component.components.reality_check_dialog.RealityCheckWinLossData$$Parcelable> CREATOR
            = new Parcelable.Creator<com.calbeza.component.components.reality_check_dialog.RealityCheckWinLossData$$Parcelable>() {
        @Override
        public com.calbeza.component.components.reality_check_dialog.RealityCheckWinLossData$$Parcelable createFromParcel(Parcel parcel) {
            return new com.calbeza.component.components.reality_check_dialog.RealityCheckWinLossData$$Parcelable(parcel);
        }

        @Override
        public com.calbeza.component.components.reality_check_dialog.RealityCheckWinLossData$$Parcelable[] newArray(int size) {
            return new com.calbeza.component.components.reality_check_dialog.RealityCheckWinLossData$$Parcelable[size];
        }
    };

    private RealityCheckWinLossData$$Parcelable(Parcel parcel) {
        target = new com.calbeza.component.components.reality_check_dialog.RealityCheckWinLossData();
        ErrorDictionary errorDictionary = (ErrorDictionary) parcel.readParcelable(ErrorDictionary.class.getClassLoader());
        target.setErrorDictionary(errorDictionary);
        target.setVersion((Integer) parcel.readValue(null));
        // The string setters check for null, so each string read here must be non-null for its
        // setter to accept it.
        java.lang.String sessionStartDate = (java.lang.String) parcel.readValue(null);
        target.setSessionStartDate(sessionStartDate);
        java.lang.String sessionStartTime = (java.lang.String) parcel.readValue(null);
        target.setSessionStartTime(sessionStartTime);
        java.lang.String userTimeZone = (java.lang.String) parcel.readValue(null);
        target.setUserTimeZone(userTimeZone);
        // The win/loss setters reject null, so an amount written as null keeps its default.
        Number gamingWinLoss = (Number) parcel.readValue(null);
        if (gamingWinLoss != null) target.setGamingWinLoss(gamingWinLoss);
        Number sportsWinLoss = (Number) parcel.readValue(null);
        if (sportsWinLoss != null) target.setSportsWinLoss(sportsWinLoss);
    }

    public RealityCheckWinLossData$$Parcelable(com.calbeza.component.components.reality_check_dialog.RealityCheckWinLossData realityCheckWinLossData) {
        target = realityCheckWinLossData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(target.getErrorDictionary(), flags);
        parcel.writeValue(target.getVersion());
        parcel.writeValue(target.getSessionStartDate());
        parcel.writeValue(target.getSessionStartTime());
        parcel.writeValue(target.getUserTimeZone());
        // writeValue records the runtime type of each Number, so the default Integer 0 is read
        // back as an Integer and passed on as a Number.
        parcel.writeValue(target.getGamingWinLoss());
        parcel.writeValue(target.getSportsWinLoss());
    }

    @Override
    public com.calbeza.component.components.reality_check_dialog.RealityCheckWinLossData getTarget() {
        return target;
    }
}
