/*
 * Moves an InactivitySessionData across an Android Parcel. writeToParcel writes the error
 * dictionary, the version, the seconds until the next alert and the end time, in that order.
 * CREATOR reads them back in the same order into a new target through the private constructor. The
 * seconds count is a primitive int in the target, so it is boxed for writing and unboxed on
 * reading.
 */
package com.calbeza.component.components.inactivity_dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

public class InactivitySessionData$$Parcelable implements Parcelable, ParcelWrapper<InactivitySessionData> {

    public static final android.os.Parcelable.Creator<InactivitySessionData$$Parcelable> CREATOR = new android.os.Parcelable.Creator<InactivitySessionData$$Parcelable>() {
        public InactivitySessionData$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new InactivitySessionData$$Parcelable(parcel, null);
        }

        public InactivitySessionData$$Parcelable[] newArray(int size) {
            return new InactivitySessionData$$Parcelable[size];
        }
    };
    private InactivitySessionData target;

    private InactivitySessionData$$Parcelable(android.os.Parcel parcel) {
        target = new InactivitySessionData();
        target.setErrorDictionary((j8.ErrorDictionary) parcel.readParcelable(j8.ErrorDictionary.class.getClassLoader()));
        target.setVersion((java.lang.Integer) parcel.readValue(null));
        // The cast Integer is unboxed into an int. The writer always boxes a real int, so 30
        // written comes back as Integer 30 and not null.
        target.setSecondsUntilNextAlert((java.lang.Integer) parcel.readValue(null));
        // setEndTime rejects null, so the end time read here must be a non-null string.
        target.setEndTime((java.lang.String) parcel.readValue(null));
    }

    // Lets CREATOR reach the private constructor.
    public InactivitySessionData$$Parcelable(Parcel parcel, AccessorMarker marker) {
        this(parcel);
        return;
    }

    public InactivitySessionData$$Parcelable(com.calbeza.component.components.inactivity_dialog.InactivitySessionData target) {
        super();
        this.target = target;
        return;
    }

    public int describeContents() {
        return 0;
    }

    public com.calbeza.component.components.inactivity_dialog.InactivitySessionData getTarget() {
        return this.target;
    }

    public void writeToParcel(android.os.Parcel parcel, int flags) {
        parcel.writeParcelable(this.target.getErrorDictionary(), flags);
        parcel.writeValue(this.target.getVersion());
        parcel.writeValue(Integer.valueOf(this.target.getSecondsUntilNextAlert()));
        parcel.writeValue(this.target.getEndTime());
        return;
    }

    /**
     * Only selects the constructor CREATOR uses; never built.
     */
    public static final class AccessorMarker {
        private AccessorMarker() {
        }
    }
}
