/*
 * Carries a SessionPollData and its list of SessionEvent entries across an Android Parcel.
 * writeToParcel stores error dictionary, version, list type data and then the entries, and the
 * private constructor reads the same sequence into a fresh object. The list travels in two steps
 * through Parcels. The type data is read first to produce a list, which is stored on the target,
 * and the entries are then read into that same list.
 */
package com.calbeza.component.components.slots.session_poll;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;
import com.calbeza.notabene.Parcels;

import j8.ErrorDictionary;

public class SessionPollData$$Parcelable implements Parcelable, ParcelWrapper<com.calbeza.component.components.slots.session_poll.SessionPollData> {
    private com.calbeza.component.components.slots.session_poll.SessionPollData target;

    public SessionPollData$$Parcelable(com.calbeza.component.components.slots.session_poll.SessionPollData targetParam) {
        target = targetParam;
    }

    @Override
    public com.calbeza.component.components.slots.session_poll.SessionPollData getTarget() {
        return target;
    }

    @SuppressWarnings({"NewApi"})
    public static final Parcelable.Creator<com.calbeza.component.components.slots.session_poll.SessionPollData$$Parcelable> CREATOR = new Parcelable.Creator<com.calbeza.component.components.slots.session_poll.SessionPollData$$Parcelable>() {
        @Override
        public com.calbeza.component.components.slots.session_poll.SessionPollData$$Parcelable createFromParcel(Parcel parcel) {
            return new com.calbeza.component.components.slots.session_poll.SessionPollData$$Parcelable(parcel);
        }

        @Override
        public com.calbeza.component.components.slots.session_poll.SessionPollData$$Parcelable[] newArray(int size) {
            return new com.calbeza.component.components.slots.session_poll.SessionPollData$$Parcelable[size];
        }
    };

    /**
     * Reads the fields writeToParcel writes, in the same order: dictionary, version, then the
     * events list type data and its entries.
     */
    private SessionPollData$$Parcelable(Parcel parcel) {
        target = new com.calbeza.component.components.slots.session_poll.SessionPollData();
        target.setErrorDictionary(parcel.readParcelable(ErrorDictionary.class.getClassLoader()));
        target.setVersion((Integer) parcel.readValue(null));
        // The list must be set on the target before the next call, because readParceledList fills
        // whatever getEvents returns. Swapping these two lines would hand it the field's earlier
        // value, which is null on a fresh SessionPollData.
        target.setEvents(Parcels.readParceledListTypeData(parcel));
        Parcels.readParceledList(parcel, target.getEvents(), SessionEvent$$Parcelable.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(target.getErrorDictionary(), flags);
        parcel.writeValue(target.getVersion());
        // The type data goes first so the reader can create the list before filling it. The
        // entries follow after it.
        Parcels.writeParceledListTypeData(parcel, target.getEvents());
        Parcels.writeParceledList(parcel, flags, target.getEvents());
    }
}
