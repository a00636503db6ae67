/*
 * Flattens a RoomsData into an Android Parcel and rebuilds it. writeToParcel writes the error
 * dictionary, the version and the room list, and the private constructor reads the same values
 * back in the same order into a fresh RoomsData. CREATOR is the entry point the platform uses when
 * unparcelling.
 */
package com.calbeza.component.components.rooms;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;
import com.calbeza.notabene.Parcels;

import j8.ErrorDictionary;

public class RoomsData$$Parcelable implements Parcelable, ParcelWrapper<RoomsData> {
    private RoomsData target;

    public static final Parcelable.Creator<RoomsData$$Parcelable> CREATOR = new Parcelable.Creator<RoomsData$$Parcelable>() {
        public RoomsData$$Parcelable createFromParcel(Parcel in) {
            return new RoomsData$$Parcelable(in);
        }

        public RoomsData$$Parcelable[] newArray(int size) {
            return new RoomsData$$Parcelable[size];
        }
    };

    private RoomsData$$Parcelable(Parcel parcel$$0) {
        target = new com.calbeza.component.components.rooms.RoomsData();
        target.setErrorDictionary(( ErrorDictionary ) parcel$$0.readParcelable(
                ErrorDictionary.class.getClassLoader()));
        target.setVersion(( java.lang.Integer ) parcel$$0.readValue(
                null));
        // setRooms installs the list read from the type data first, because getRooms on the next
        // line hands that same list to readParceledList to receive the entries; swapping these two
        // reads, or the two matching writes, breaks the stream.
        target.setRooms(Parcels.readParceledListTypeData(parcel$$0));
        Parcels.readParceledList(parcel$$0, target.getRooms(),
                RoomData$$Parcelable.class.getClassLoader());

    }

    public RoomsData$$Parcelable( com.calbeza.component.components.rooms.RoomsData roomsData$$0) {
        target = roomsData$$0;
    }

    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        parcel$$1.writeParcelable((target.getErrorDictionary()),
                flags);
        parcel$$1.writeValue((target.getVersion()));
        Parcels.writeParceledListTypeData(parcel$$1, target.getRooms
                ());
        Parcels.writeParceledList(parcel$$1, flags, target.getRooms
                ());

    }

    public int describeContents() {
        return 0;
    }

    public com.calbeza.component.components.rooms.RoomsData getTarget() {
        return target;
    }

}
