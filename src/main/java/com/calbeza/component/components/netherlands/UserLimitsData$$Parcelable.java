/*
 * Lets a UserLimitsData cross Android parcels. writeToParcel writes five fields, and the private
 * constructor, reached through CREATOR, reads them back in the same order. The two nested Limits
 * objects travel wrapped by Parcels and come back unwrapped.
 */
package com.calbeza.component.components.netherlands;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;
import com.calbeza.notabene.Parcels;

import j8.ErrorDictionary;

public class UserLimitsData$$Parcelable implements Parcelable, ParcelWrapper<com.calbeza.component.components.netherlands.UserLimitsData> {

    public static final Parcelable.Creator<com.calbeza.component.components.netherlands.UserLimitsData$$Parcelable> CREATOR = new Parcelable.Creator<com.calbeza.component.components.netherlands.UserLimitsData$$Parcelable>() {
        @Override
        public UserLimitsData$$Parcelable createFromParcel(Parcel parcel) {
            return new com.calbeza.component.components.netherlands.UserLimitsData$$Parcelable(parcel);
        }

        @Override
        public UserLimitsData$$Parcelable[] newArray(int size) {
            return new com.calbeza.component.components.netherlands.UserLimitsData$$Parcelable[size];
        }
    };

    private com.calbeza.component.components.netherlands.UserLimitsData target;

    /**
     * The reads must follow writeToParcel exactly: error dictionary, version, maximum balance,
     * deposit limits, then session limits. Swapping any two of them shifts every later value.
     */
    private UserLimitsData$$Parcelable(Parcel in) {
        target = new com.calbeza.component.components.netherlands.UserLimitsData();
        target.setErrorDictionary((ErrorDictionary)in.readParcelable(ErrorDictionary.class.getClassLoader()));
        target.setVersion((Integer)in.readValue(null));
        // writeToParcel boxes the int from getMaximumBalance, so the value read here is never null
        // and unboxing it into the int setter succeeds.
        target.setMaximumBalance((Integer) in.readValue(null));
        target.setDepositLimits((Limits) Parcels.unwrap(in.readParcelable(Limits$$Parcelable.class.getClassLoader())));
        target.setSessionLimits((Limits) Parcels.unwrap(in.readParcelable(Limits$$Parcelable.class.getClassLoader())));
    }

    public UserLimitsData$$Parcelable(com.calbeza.component.components.netherlands.UserLimitsData target) {
        this.target = target;
    }

    @Override
    public com.calbeza.component.components.netherlands.UserLimitsData getTarget() {
        return target;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each write lines up with one read in the private constructor, at the same position.
        out.writeParcelable(target.getErrorDictionary(), flags);
        out.writeValue(target.getVersion());
        out.writeValue(target.getMaximumBalance());
        // Parcels.wrap turns each Limits into a Parcelable, and the constructor reverses this with
        // Parcels.unwrap.
        out.writeParcelable(Parcels.wrap(target.getDepositLimits()), flags);
        out.writeParcelable(Parcels.wrap(target.getSessionLimits()), flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }
}
