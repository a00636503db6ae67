/*
 * Carries a JackpotClubTicketsData through an Android Parcel. writeToParcel writes the error
 * dictionary, the version and the two counts in that order. The private constructor reached
 * through CREATOR reads them back in the same order into a fresh object. The public constructor
 * wraps an existing instance for writing, and getTarget returns the wrapped or rebuilt data.
 */
package com.calbeza.component.components.dualdrop_slider;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class JackpotClubTicketsData$$Parcelable implements Parcelable, ParcelWrapper<JackpotClubTicketsData> {
    private JackpotClubTicketsData target;

    public static final Creator<JackpotClubTicketsData$$Parcelable> CREATOR = new Creator<JackpotClubTicketsData$$Parcelable>() {

        @Override
public JackpotClubTicketsData$$Parcelable createFromParcel(Parcel parcel) {
            return new JackpotClubTicketsData$$Parcelable(parcel);
        }

        @Override
public JackpotClubTicketsData$$Parcelable[] newArray(int i) {
            return new JackpotClubTicketsData$$Parcelable[i];
        }
    };

    private JackpotClubTicketsData$$Parcelable(Parcel parcel) {
        // The no-argument constructor leaves both counts null until they are read below.
        this.target = new JackpotClubTicketsData();
        target.setErrorDictionary((ErrorDictionary) parcel.readParcelable(ErrorDictionary.class.getClassLoader()));
        target.setVersion((Integer) parcel.readValue(null));
        // wta and cta stay boxed Integers, so a null written by writeValue comes back as null
        // instead of failing on unboxing. Any change to this read order must match writeToParcel.
        target.wta = (Integer) parcel.readValue(null);
        target.cta = (Integer) parcel.readValue(null);
    }

    public JackpotClubTicketsData$$Parcelable(JackpotClubTicketsData target) {
        this.target = target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(target.getErrorDictionary(), flags);
        parcel.writeValue(target.getVersion());
        parcel.writeValue(target.wta);
        parcel.writeValue(target.cta);
    }

    @Override
    public JackpotClubTicketsData getTarget() {
        return target;
    }

}
