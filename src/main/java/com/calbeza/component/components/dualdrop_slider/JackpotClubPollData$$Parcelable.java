/*
 * Moves a JackpotClubPollData across an Android Parcel. writeToParcel flattens the wrapped object,
 * and CREATOR rebuilds a fresh one through the private parcel constructor. The public constructor
 * wraps an existing instance for writing, and getTarget returns either the wrapped or the rebuilt
 * object.
 */
package com.calbeza.component.components.dualdrop_slider;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class JackpotClubPollData$$Parcelable implements Parcelable, ParcelWrapper<JackpotClubPollData> {
    private JackpotClubPollData target;

    public static final Creator<JackpotClubPollData$$Parcelable> CREATOR = new Creator<JackpotClubPollData$$Parcelable>() {

        @Override
public JackpotClubPollData$$Parcelable createFromParcel(Parcel parcel) {
            return new JackpotClubPollData$$Parcelable(parcel);
        }

        @Override
public JackpotClubPollData$$Parcelable[] newArray(int i) {
            return new JackpotClubPollData$$Parcelable[i];
        }
    };

    /**
     * Reads must match writeToParcel exactly in order and type: error dictionary, version, then
     * the nine fields, then the two phases (wjcp, cjcp).
     */
    private JackpotClubPollData$$Parcelable(Parcel parcel) {
        // Starts from the no-argument constructor, so every field first holds its default
        // (Undefined phases, zero floats, false, empty strings) before the parcel overwrites it.
        this.target = new JackpotClubPollData();
        target.setErrorDictionary((ErrorDictionary) parcel.readParcelable(ErrorDictionary.class.getClassLoader()));
        target.setVersion((Integer) parcel.readValue(null));
        // readValue returns a boxed Float here, and the cast unboxes it. This works because
        // writeToParcel always writes the primitive float boxed, never as null.
        target.wja = (float) parcel.readValue(null);
        target.wdd = (String) parcel.readValue(null);
        target.cja = (float) parcel.readValue(null);
        target.cdd = (String) parcel.readValue(null);
        // Same unboxing pattern for the boolean, which writeValue always writes as a Boolean.
        target.a1mpo = (boolean) parcel.readValue(null);
        target.tapo = (float) parcel.readValue(null);
        target.sa = (float) parcel.readValue(null);
        target.wjlu = (String) parcel.readValue(null);
        target.cjlu = (String) parcel.readValue(null);
        // The two phases travel through Java serialization rather than readValue, matching the
        // writeSerializable calls on the write side.
        target.wjcp = (JackpotClubPhase) parcel.readSerializable();
        target.cjcp = (JackpotClubPhase) parcel.readSerializable();
    }

    public JackpotClubPollData$$Parcelable(JackpotClubPollData target) {
        this.target = target;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(target.getErrorDictionary(), flags);
        parcel.writeValue(target.getVersion());
        parcel.writeValue(target.wja);
        parcel.writeValue(target.wdd);
        parcel.writeValue(target.cja);
        parcel.writeValue(target.cdd);
        parcel.writeValue(target.a1mpo);
        parcel.writeValue(target.tapo);
        parcel.writeValue(target.sa);
        parcel.writeValue(target.wjlu);
        parcel.writeValue(target.cjlu);
        parcel.writeSerializable(target.wjcp);
        parcel.writeSerializable(target.cjcp);
    }

    @Override
    public JackpotClubPollData getTarget() {
        return target;
    }

}
