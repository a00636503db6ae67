package com.calbeza.component.components.netherlands;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

/**
 * Parcels a Limits: day, month, then week.
 */
public class Limits$$Parcelable implements Parcelable, ParcelWrapper<Limits> {
    public static final Parcelable.Creator<Limits$$Parcelable> CREATOR = new Parcelable.Creator<Limits$$Parcelable>() {
        @Override
        public Limits$$Parcelable createFromParcel(Parcel parcel) {
            return new Limits$$Parcelable(parcel);
        }

        @Override
        public Limits$$Parcelable[] newArray(int size) {
            return new Limits$$Parcelable[size];
        }
    };
    private Limits target;

    /**
     * Reads in the order writeToParcel writes.
     */
    private Limits$$Parcelable(Parcel parcel) {
        this.target = new Limits();
        this.target.setDay(parcel.readInt());
        this.target.setMonth(parcel.readInt());
        this.target.setWeek(parcel.readInt());
    }

    public Limits$$Parcelable(Limits limits) {
        this.target = limits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.target.getDay());
        parcel.writeInt(this.target.getMonth());
        parcel.writeInt(this.target.getWeek());
    }

    @Override
    public Limits getTarget() {
        return this.target;
    }
}
